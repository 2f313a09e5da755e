-- Bereich benutzer: Kontrahenten (J13, J14), Benutzer (J15, J16), Rollen und Rechte (J17).
-- Texte der Seiten pages/kontrahent/ und pages/benutzer/, dann Daten zum Ausprobieren
-- (Schluessel: Kontrahenten K2xxx, Benutzer TU2xxxx, sonstige Nummern 2000-2999).

-- Texte: Kontrahenten
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.suche.titel', 'de', 'Kontrahenten suchen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.neu.titel', 'de', 'Neuer Kontrahent');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.bearbeiten.titel', 'de', 'Kontrahent bearbeiten');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.nummer', 'de', 'Nummer');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.name', 'de', 'Name');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.strasse', 'de', 'Straße');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.postfach', 'de', 'Postfach');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.ort', 'de', 'Ort');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.land', 'de', 'Land');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.typ', 'de', 'Typ');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.status', 'de', 'Status');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.rechtliche_situation', 'de', 'Rechtliche Situation');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.mutter', 'de', 'Konzernmutter');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.internes_limit', 'de', 'Internes Limit');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.toechter', 'de', 'Töchter');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.alle', 'de', '(alle)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.nur_muetter', 'de', '(nur ohne Konzernmutter)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.keine_mutter', 'de', '(keine)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.button.suchen', 'de', 'Suchen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.button.zuruecksetzen', 'de', 'Suche zurücksetzen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.button.neu', 'de', 'Neuer Kontrahent');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.button.anlegen', 'de', 'Anlegen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.button.speichern', 'de', 'Speichern');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('kontrahent.zur_suche', 'de', 'Zur Kontrahentensuche');

-- Texte: Benutzer
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.reiter.benutzer', 'de', 'Benutzer');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.reiter.rolle', 'de', 'Rollen und Rechte');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.reiter.historie', 'de', 'Historie');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.suche.titel', 'de', 'Benutzer suchen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.neu.titel', 'de', 'Neuer Benutzer');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.neu.hinweis', 'de', 'Name, Abteilung, Telefon und E-Mail werden beim Anlegen aus dem Verzeichnisdienst übernommen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.bearbeiten.titel', 'de', 'Benutzer bearbeiten');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.qnummer', 'de', 'Q-Nummer');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.vorname', 'de', 'Vorname');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.nachname', 'de', 'Nachname');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.abteilung', 'de', 'Abteilung');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.telefon', 'de', 'Telefon');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.email', 'de', 'E-Mail');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.rolle', 'de', 'Rolle');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.region', 'de', 'Region');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.regionen', 'de', 'Regionen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.alle', 'de', '(alle)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.button.suchen', 'de', 'Suchen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.button.zuruecksetzen', 'de', 'Suche zurücksetzen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.button.neu', 'de', 'Neuer Benutzer');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.button.anlegen', 'de', 'Anlegen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('benutzer.button.speichern', 'de', 'Speichern');

-- Texte: Rollen und Rechte
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.titel', 'de', 'Rollen und Rechte');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.neu.titel', 'de', 'Neue Rolle');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.rolle', 'de', 'Rolle');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.name', 'de', 'Name der Rolle');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.rechte', 'de', 'Rechte der Rolle');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.recht.vergeben', 'de', 'vergeben');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.recht.nicht_vergeben', 'de', 'nicht vergeben');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.recht.hinzufuegen', 'de', 'vergeben (mit übergeordneten Rechten)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.recht.entfernen', 'de', 'entziehen (mit untergeordneten Rechten)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.button.anzeigen', 'de', 'Anzeigen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.button.loeschen', 'de', 'Rolle löschen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.button.neu', 'de', 'Neue Rolle');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('rolle.button.anlegen', 'de', 'Anlegen');

-- Kontrahenten: K2001 Mutter von K2002; K2003 eroeffnende Bank eines Akkreditivs mit offener
-- Lieferung, K2004 Kontrahent einer offenen Einreichung, K2005 bestaetigende Bank des Akkreditivs
-- (aktive Sicherung): alle drei lassen sich nicht deaktivieren; K2006 schon; K2007 ist inaktiv.
INSERT INTO EF_KONTRAHENT (VKONTRAHENTID, VNAME, VSTRASSE, VPOSTFACH, VORT, CLAND, CWAEHRUNG, ISITUATIONID, ITYPID, CSTATUS, VKONZERNMUTTERID, NINTERNESLIMIT, VUSERID)
  VALUES ('K2001', 'Hansebank AG', 'Ballindamm 10', NULL, 'Hamburg', 'DE', 'EUR', 1, 1, 'G', NULL, 5000000, 'TU00001');
INSERT INTO EF_KONTRAHENT (VKONTRAHENTID, VNAME, VSTRASSE, VPOSTFACH, VORT, CLAND, CWAEHRUNG, ISITUATIONID, ITYPID, CSTATUS, VKONZERNMUTTERID, NINTERNESLIMIT, VUSERID)
  VALUES ('K2002', 'Hansebank Wien', 'Graben 3', NULL, 'Wien', 'AT', 'EUR', 1, 1, 'G', 'K2001', 0, 'TU00001');
INSERT INTO EF_KONTRAHENT (VKONTRAHENTID, VNAME, VSTRASSE, VPOSTFACH, VORT, CLAND, CWAEHRUNG, ISITUATIONID, ITYPID, CSTATUS, VKONZERNMUTTERID, NINTERNESLIMIT, VUSERID)
  VALUES ('K2003', 'Hafenbank London', '1 Dock Street', NULL, 'London', 'GB', 'GBP', 1, 1, 'G', NULL, 2000000, 'TU00001');
INSERT INTO EF_KONTRAHENT (VKONTRAHENTID, VNAME, VSTRASSE, VPOSTFACH, VORT, CLAND, CWAEHRUNG, ISITUATIONID, ITYPID, CSTATUS, VKONZERNMUTTERID, NINTERNESLIMIT, VUSERID)
  VALUES ('K2004', 'Handelsbank Zürich', 'Paradeplatz 2', NULL, 'Zürich', 'CH', 'CHF', 1, 1, 'G', NULL, 1000000, 'TU00001');
INSERT INTO EF_KONTRAHENT (VKONTRAHENTID, VNAME, VSTRASSE, VPOSTFACH, VORT, CLAND, CWAEHRUNG, ISITUATIONID, ITYPID, CSTATUS, VKONZERNMUTTERID, NINTERNESLIMIT, VUSERID)
  VALUES ('K2005', 'Pazifikbank Tokio', '1-1 Marunouchi', NULL, 'Tokio', 'JP', 'JPY', 2, 1, 'G', NULL, 300000000, 'TU00001');
INSERT INTO EF_KONTRAHENT (VKONTRAHENTID, VNAME, VSTRASSE, VPOSTFACH, VORT, CLAND, CWAEHRUNG, ISITUATIONID, ITYPID, CSTATUS, VKONZERNMUTTERID, NINTERNESLIMIT, VUSERID)
  VALUES ('K2006', 'Kreditversicherung Süd', 'Leopoldstraße 5', NULL, 'München', 'DE', 'EUR', 1, 2, 'G', NULL, 0, 'TU00001');
INSERT INTO EF_KONTRAHENT (VKONTRAHENTID, VNAME, VSTRASSE, VPOSTFACH, VORT, CLAND, CWAEHRUNG, ISITUATIONID, ITYPID, CSTATUS, VKONZERNMUTTERID, NINTERNESLIMIT, VUSERID)
  VALUES ('K2007', 'Altbank', 'Marktplatz 1', '12 34', 'Bremen', 'DE', 'EUR', 3, 1, 'I', NULL, 0, 'TU00001');

-- Partner 02001 mit Akkreditiv 2001 (eroeffnende Bank K2003, bestaetigende Bank K2005), einer
-- offenen Lieferung darauf und einer offenen Inkasso-Einreichung bei K2004 (alte Daten, damit
-- keine der Fristen der Prozesse greift)
INSERT INTO EF_PARTNER (VPARTNERNUMMER, CSTATUS, CWAEHRUNG, IBETRIEBSNUMMER, IFORDERUNGSMANAGEMENT, IPARTNERTYPID, VBEMERKUNG, VEMAIL, VKONTAKTPERSON, VPARTNERNAME, VREGION)
  VALUES ('02001', 'G', 'EUR', 2001, 1, 1, NULL, 'import@p02001.example', 'Frau Kaya', 'Importhaus Kontrahententest', 'V3 RE');
INSERT INTO EF_PARTNER_ADRESSE (NADRESSEID, CLAND, CTYP, VORT, VPARTNERNUMMER, VPLZ, VPOSTFACH, VSTRASSE)
  VALUES (2001, 'TR', 'ST', 'Istanbul', '02001', '34000', NULL, 'Liman Cad. 7');
INSERT INTO EF_AKKREDITIV (NAKKREDITIVID, CWAEHRUNG, DGUELTIGKEIT, DLETZTEAENDERUNG, DLETZTERVERSAND, IPRODUKTID, NABWEICHUNG, NBETRAG, NZAHLBARKEITID, V4AUGENF, VBANKAUSSTELLERID, VBANKBESTAETIGUNGID, VBEMERKUNG, VFREIGABEF, VFREIGABEV, VPARTNERNUMMER, VREFERENZNUMMER, VUSERID)
  VALUES (2001, 'EUR', TO_DATE('31.12.2099', 'DD.MM.YYYY'), TO_DATE('15.01.2020', 'DD.MM.YYYY'), TO_DATE('30.11.2099', 'DD.MM.YYYY'), 11, 0, 100000, 1, 'TU00001', 'K2003', 'K2005', NULL, 'TU00001', 'TU00001', '02001', 'AK-2001', 'TU00001');
INSERT INTO EF_LIEFERUNG (NLIEFERUNGID, CSICHERUNGID, CSTATUSID, CWAEHRUNG, DABGANGSDATUM, DANKUNFTSDATUM, DERSTELLUNGSDATUM, IPRODUKTGRUPPENID, NAKKREDITIVID, NANZAHL, NBETRAG, NEINREICHUNGID, VPARTNERNUMMER, VUSERID)
  VALUES (2001, 'AK', 'FR', 'EUR', TO_DATE('20.01.2020', 'DD.MM.YYYY'), TO_DATE('10.02.2020', 'DD.MM.YYYY'), TO_DATE('15.01.2020', 'DD.MM.YYYY'), 11, 2001, 2, 20000, NULL, '02001', 'TU00001');
INSERT INTO EF_EINREICHUNG (NEINREICHUNGID, BVORBEHALTEEXTERN, BVORBEHALTEINTERN, CSICHERUNGID, CWAEHRUNG, DBEGINNZAHLUNGSZIEL, DEINREICHUNGSDATUM, DFAELLIGKEIT, IPRODUKTID, NWERT, VKONTRAHENTID, VPARTNERNUMMER, VRECHNUNGSNUMMER, VUSERID)
  VALUES (2001, 0, 0, 'IK', 'EUR', TO_DATE('20.01.2020', 'DD.MM.YYYY'), TO_DATE('22.01.2020', 'DD.MM.YYYY'), TO_DATE('20.03.2020', 'DD.MM.YYYY'), 11, 15000, 'K2004', '02001', 'RE-2001', 'TU00001');

-- Rolle 2000 mit Benutzern (laesst sich nicht loeschen); Benutzer zum Suchen. TU20003 steht auch im
-- Verzeichnis (stubs/directory/benutzer.ldif), TU20001 und TU20002 nur dort (zum Anlegen).
INSERT INTO EF_ROLLE (IROLLENID, VROLLENNAME) VALUES (2000, 'Kontrahentenpflege');
INSERT INTO EF_ROLLE_RECHT (IROLLENID, NRECHTID) VALUES (2000, 1);
INSERT INTO EF_ROLLE_RECHT (IROLLENID, NRECHTID) VALUES (2000, 2);
INSERT INTO EF_ROLLE_RECHT (IROLLENID, NRECHTID) VALUES (2000, 3);
INSERT INTO EF_BENUTZER (VUSERID, VVORNAME, VNACHNAME, VABTEILUNG, VTELEFON, VEMAIL, IROLLENID, ISPRACHEID, VAENDERUNGUSERID)
  VALUES ('TU20003', 'Lena', 'Lorenz', 'FF-23 Vertrieb Export', '089 382-23003', 'lena.lorenz@intranet.example', 2, 1, 'TU00001');
INSERT INTO EF_BENUTZER (VUSERID, VVORNAME, VNACHNAME, VABTEILUNG, VTELEFON, VEMAIL, IROLLENID, ISPRACHEID, VAENDERUNGUSERID)
  VALUES ('TU21001', 'Anna', 'Albers', 'FF-24 Banken', '089 382-24001', 'anna.albers@intranet.example', 2000, 1, 'TU00001');
INSERT INTO EF_BENUTZER (VUSERID, VVORNAME, VNACHNAME, VABTEILUNG, VTELEFON, VEMAIL, IROLLENID, ISPRACHEID, VAENDERUNGUSERID)
  VALUES ('TU21002', 'Bernd', 'Albrecht', 'FF-24 Banken', '089 382-24002', 'bernd.albrecht@intranet.example', 2000, 1, 'TU00001');
INSERT INTO EF_BENUTZER_REGION (VUSERID, VREGION) VALUES ('TU20003', 'V3');
INSERT INTO EF_BENUTZER_REGION (VUSERID, VREGION) VALUES ('TU21001', 'V3 EU');
INSERT INTO EF_BENUTZER_REGION (VUSERID, VREGION) VALUES ('TU21002', 'V5 AM');
INSERT INTO EF_BENUTZER_REGION (VUSERID, VREGION) VALUES ('TU21002', 'V5 AS');
