-- The data a new archive server starts with: the first evidence policy (the archive server has no
-- other way to get one: a policy change replaces the current policy), the roles "dms" (dmsPlugin,
-- agent: the archive store's user), "admin" (adminTool, webClient) and "user" (webClient, the role
-- RegisterAction gives a self-registered user of the web UI). Run when the database is opened (H2
-- INIT, after permissions.sql); creates the tables of the mappings if they are not there yet. The
-- policy is added only while there is none, a role's permissions only while it has none. The users
-- of the local start are in users.sql (the installer makes its DMS user itself).
CREATE TABLE IF NOT EXISTS POLICY (POLICY_ID BIGINT AUTO_INCREMENT PRIMARY KEY, OID VARCHAR(255), START_DATE TIMESTAMP, END_DATE TIMESTAMP, POLICY_FILE BINARY(10485760));
CREATE TABLE IF NOT EXISTS ROLES (ROLE_ID BIGINT AUTO_INCREMENT PRIMARY KEY, ROLE_NAME VARCHAR(255) UNIQUE);
CREATE TABLE IF NOT EXISTS USERS (USER_ID BIGINT AUTO_INCREMENT PRIMARY KEY, USER_NAME VARCHAR(255) UNIQUE, PASSWORD VARCHAR(255), EMAIL_ADDRESS VARCHAR(255), FORENAME VARCHAR(255), SURNAME VARCHAR(255), LOGIN_TIME TIMESTAMP, SESSION_TOKEN VARCHAR(255), CERTIFICATE_ID BIGINT);
CREATE TABLE IF NOT EXISTS ROLE_PERMISSION (ROLE_ID BIGINT NOT NULL, PERMISSION_ID BIGINT NOT NULL, PRIMARY KEY (ROLE_ID, PERMISSION_ID));
CREATE TABLE IF NOT EXISTS USER_ROLE (USER_ID BIGINT NOT NULL, ROLE_ID BIGINT NOT NULL, PRIMARY KEY (USER_ID, ROLE_ID));
INSERT INTO POLICY (OID, START_DATE) SELECT '1.2.3.4.2', CURRENT_TIMESTAMP() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM POLICY);
MERGE INTO ROLES (ROLE_NAME) KEY (ROLE_NAME) VALUES ('dms'), ('admin'), ('user');
INSERT INTO ROLE_PERMISSION (ROLE_ID, PERMISSION_ID) SELECT R.ROLE_ID, P.PERMISSION_ID FROM ROLES R, PERMISSION P
  WHERE ((R.ROLE_NAME = 'dms' AND P.DESCRIPTION IN ('dmsPlugin', 'agent')) OR (R.ROLE_NAME = 'admin' AND P.DESCRIPTION IN ('adminTool', 'webClient'))
    OR (R.ROLE_NAME = 'user' AND P.DESCRIPTION = 'webClient'))
  AND NOT EXISTS (SELECT 1 FROM ROLE_PERMISSION X WHERE X.ROLE_ID = R.ROLE_ID);
