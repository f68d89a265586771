-- The permissions a role of the archive server can hold. They are fixed: the code asks for them by
-- name (dmsPlugin: TASP access of a DMS, agent: acting for any role, adminTool: administration,
-- webClient: web UI). Run when the database is opened (H2 INIT); creates the table of
-- Permission.hbm.xml if it is not there yet and adds the permissions that are missing.
CREATE TABLE IF NOT EXISTS PERMISSION (PERMISSION_ID BIGINT AUTO_INCREMENT PRIMARY KEY, DESCRIPTION VARCHAR(255) UNIQUE);
MERGE INTO PERMISSION (DESCRIPTION) KEY (DESCRIPTION) VALUES ('dmsPlugin'), ('agent'), ('adminTool'), ('webClient');
