-- The users of the local start (run/start.sh; H2 INIT after seed.sql): the DMS user the archive
-- store webapp ("dms") sends its TASP requests as (role "dms"; password "archiveserver", as in the
-- store's archiveserver.xml) and an administrator (role "admin"; password "admin"). Passwords are
-- stored as DrugStore.hashPassword makes them (SHA-512, Base64). The users are added only while there
-- are none, a user's role only while the user has none.
INSERT INTO USERS (USER_NAME, PASSWORD) SELECT N, H FROM (VALUES
  ('Archiveserver', '3GK3ogv3jONFOJilKZ/taBx0ZC3syuXr53elYwyTkOmVwWNXxxS6nJaZMlimjg0i1LsqquMcuD0hcKujTLijIg=='),
  ('admin', 'x61Ey612Kl2gpFL56FT9weDnpSo4AV8j8+qx2AuTHdRyY036xxzTTrw10Wq3+4qQyB+XURPWx1ONxp3Y3pB37A==')) V(N, H)
  WHERE NOT EXISTS (SELECT 1 FROM USERS);
INSERT INTO USER_ROLE (USER_ID, ROLE_ID) SELECT U.USER_ID, R.ROLE_ID FROM USERS U, ROLES R
  WHERE ((U.USER_NAME = 'Archiveserver' AND R.ROLE_NAME = 'dms') OR (U.USER_NAME = 'admin' AND R.ROLE_NAME = 'admin'))
  AND NOT EXISTS (SELECT 1 FROM USER_ROLE X WHERE X.USER_ID = U.USER_ID);
