-- The ArchiveObject implementation of the OLA pages for the role "dms" (the role under which the
-- archive store archives its packages; the installer creates it too): ARS. Run when the database
-- is opened (H2 INIT, after permissions.sql); creates the tables of Role.hbm.xml and
-- ARSModel.hbm.xml if they are not there yet and adds the role and the mapping if they are missing.
CREATE TABLE IF NOT EXISTS ROLES (ROLE_ID BIGINT AUTO_INCREMENT PRIMARY KEY, ROLE_NAME VARCHAR(255) UNIQUE);
CREATE TABLE IF NOT EXISTS ARS_MODEL (ARS_ID BIGINT AUTO_INCREMENT PRIMARY KEY, CLASSNAME VARCHAR(255), ROLE_ID BIGINT REFERENCES ROLES (ROLE_ID));
MERGE INTO ROLES (ROLE_NAME) KEY (ROLE_NAME) VALUES ('dms');
INSERT INTO ARS_MODEL (CLASSNAME, ROLE_ID) SELECT 'fraunhofer.sit.archisoft.ola.ARS', ROLE_ID FROM ROLES WHERE ROLE_NAME = 'dms'
  AND NOT EXISTS (SELECT 1 FROM ARS_MODEL WHERE CLASSNAME = 'fraunhofer.sit.archisoft.ola.ARS');
