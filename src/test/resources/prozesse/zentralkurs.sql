-- Rows of the central rate database (pool ZK-DB, BIT.JBIZDK) for the rate sync J74, used by
-- ProzesseImportIT: the newest USD rate counts (units per euro, as EF_WAEHRUNG), GBP is no
-- relevant rate. For a try (after the first sync has created the database):
-- java -cp ~/.m2/repository/com/h2database/h2/2.2.224/h2-2.2.224.jar org.h2.tools.RunScript
--   -url "jdbc:h2:./target/db/zentralkurs;MODE=Oracle;AUTO_SERVER=TRUE" -script src/test/resources/prozesse/zentralkurs.sql
DELETE FROM BIT.JBIZDK;
INSERT INTO BIT.JBIZDK VALUES ('EUR', 'USD', 'DEVISEN', TRUNC(SYSDATE) - 3, 1.12);
INSERT INTO BIT.JBIZDK VALUES ('EUR', 'USD', 'DEVISEN', TRUNC(SYSDATE) - 1, 1.09);
INSERT INTO BIT.JBIZDK VALUES ('EUR', 'GBP', 'DEVISEN', TRUNC(SYSDATE) - 1, 0.91);
