-- The data a new archive server starts with, as the installer would set it up: the first evidence
-- policy (the archive server has no other way to get one: a policy change replaces the current
-- policy), the DMS user the archive store webapp ("dms") sends its TASP requests as (role "dms":
-- dmsPlugin, agent; password "archiveserver", as in the store's archiveserver.xml) and an
-- administrator (role "admin": adminTool, webClient; password "admin"). Passwords are stored as
-- DrugStore.hashPassword makes them (SHA-512, Base64). Run when the database is opened (H2 INIT,
-- after permissions.sql); creates the tables of the mappings if they are not there yet. The policy
-- and the users are added only while there are none, a role's permissions only while it has none,
-- a user's role only while the user has none.
CREATE TABLE IF NOT EXISTS POLICY (POLICY_ID BIGINT AUTO_INCREMENT PRIMARY KEY, OID VARCHAR(255), START_DATE TIMESTAMP, END_DATE TIMESTAMP, POLICY_FILE BINARY(10485760));
CREATE TABLE IF NOT EXISTS ROLES (ROLE_ID BIGINT AUTO_INCREMENT PRIMARY KEY, ROLE_NAME VARCHAR(255) UNIQUE);
CREATE TABLE IF NOT EXISTS USERS (USER_ID BIGINT AUTO_INCREMENT PRIMARY KEY, USER_NAME VARCHAR(255) UNIQUE, PASSWORD VARCHAR(255), EMAIL_ADDRESS VARCHAR(255), FORENAME VARCHAR(255), SURNAME VARCHAR(255), LOGIN_TIME TIMESTAMP, SESSION_TOKEN VARCHAR(255), CERTIFICATE_ID BIGINT);
CREATE TABLE IF NOT EXISTS ROLE_PERMISSION (ROLE_ID BIGINT NOT NULL, PERMISSION_ID BIGINT NOT NULL, PRIMARY KEY (ROLE_ID, PERMISSION_ID));
CREATE TABLE IF NOT EXISTS USER_ROLE (USER_ID BIGINT NOT NULL, ROLE_ID BIGINT NOT NULL, PRIMARY KEY (USER_ID, ROLE_ID));
INSERT INTO POLICY (OID, START_DATE) SELECT '1.2.3.4.2', CURRENT_TIMESTAMP() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM POLICY);
MERGE INTO ROLES (ROLE_NAME) KEY (ROLE_NAME) VALUES ('dms'), ('admin');
INSERT INTO ROLE_PERMISSION (ROLE_ID, PERMISSION_ID) SELECT R.ROLE_ID, P.PERMISSION_ID FROM ROLES R, PERMISSION P
  WHERE ((R.ROLE_NAME = 'dms' AND P.DESCRIPTION IN ('dmsPlugin', 'agent')) OR (R.ROLE_NAME = 'admin' AND P.DESCRIPTION IN ('adminTool', 'webClient')))
  AND NOT EXISTS (SELECT 1 FROM ROLE_PERMISSION X WHERE X.ROLE_ID = R.ROLE_ID);
INSERT INTO USERS (USER_NAME, PASSWORD) SELECT N, H FROM (VALUES
  ('Archiveserver', '3GK3ogv3jONFOJilKZ/taBx0ZC3syuXr53elYwyTkOmVwWNXxxS6nJaZMlimjg0i1LsqquMcuD0hcKujTLijIg=='),
  ('admin', 'x61Ey612Kl2gpFL56FT9weDnpSo4AV8j8+qx2AuTHdRyY036xxzTTrw10Wq3+4qQyB+XURPWx1ONxp3Y3pB37A==')) V(N, H)
  WHERE NOT EXISTS (SELECT 1 FROM USERS);
INSERT INTO USER_ROLE (USER_ID, ROLE_ID) SELECT U.USER_ID, R.ROLE_ID FROM USERS U, ROLES R
  WHERE ((U.USER_NAME = 'Archiveserver' AND R.ROLE_NAME = 'dms') OR (U.USER_NAME = 'admin' AND R.ROLE_NAME = 'admin'))
  AND NOT EXISTS (SELECT 1 FROM USER_ROLE X WHERE X.USER_ID = U.USER_ID);
