-- Stand-in for the central exchange rate database (pool ZK-DB, schema BIT), read by ZentralerKursDAO.
-- Created empty on first use; an import test or a try writes its own rows.
CREATE SCHEMA IF NOT EXISTS BIT;

CREATE TABLE BIT.JBIZDK (
  BASIS_ISOALPHA VARCHAR2(255),
  FREMD_ISOALPHA VARCHAR2(255),
  KAT VARCHAR2(255),
  K_DATUM DATE,
  MITTEL_KURS NUMBER
);
