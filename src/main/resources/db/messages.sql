-- Message texts of the Struts MessageResources (table EF_MESSAGE), German root texts (VLOCALE 'de').
-- One row for every message key used by the Java code (src/main/java), sorted by key.
-- Keys of the JSP pages are added by the areas in /db/seed-<area>.sql.
-- Texts formatted with arguments ({0}) go through java.text.MessageFormat.

-- Exception message used directly as key: createWarnText(request, e.getMessage()) in LieferungenBearbeitenAction
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('SQLException', 'de', 'Beim Protokollieren der E-Mail ist ein Datenbankfehler aufgetreten. Die E-Mail wurde möglicherweise nicht versandt.');

-- Rights (EF_RECHT.VRECHTKEY, display names in the role editor; checked by KontrahentenStatusDAO)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('button.kontrahenten.bearbeitung.aktivieren', 'de', 'Kontrahenten aktivieren');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('button.kontrahenten.bearbeitung.deaktivieren', 'de', 'Kontrahenten deaktivieren');

-- Errors: technical (BaseAction.createErrorText builds "error." + ClsAnwException message)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.JCO', 'de', 'Fehler bei der Kommunikation mit SAP. Bitte versuchen Sie es später erneut oder wenden Sie sich an den Support.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.NamingException', 'de', 'Der Verzeichnisdienst (LDAP) ist nicht erreichbar. Bitte versuchen Sie es später erneut.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.ParseException', 'de', 'Eine Eingabe hat ein ungültiges Format. Datumsangaben bitte als TT.MM.JJJJ, Beträge und Zahlen im deutschen Format (z. B. 1.234,56) eingeben.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.SQLException', 'de', 'Bei der Verarbeitung in der Datenbank ist ein Fehler aufgetreten. Die Änderungen wurden nicht gespeichert.');

-- Errors: Akkreditiv
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.banklimit_ueberschritten', 'de', 'Mit diesem Akkreditiv wird das interne Konzernlimit der bestätigenden Bank (Kontrahent) überschritten.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_abweichung', 'de', 'Bitte geben Sie eine gültige Abweichung in Prozent ein (höchstens 100).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_betrag', 'de', 'Bitte geben Sie einen gültigen Betrag ein (höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_betragbis', 'de', 'Der Betrag bis ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_betragvon', 'de', 'Der Betrag von ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_gueltigkeit', 'de', 'Bitte geben Sie ein gültiges Datum für die Gültigkeit ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_gueltigkeitbis', 'de', 'Das Datum Gültigkeit bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_gueltigkeitvon', 'de', 'Das Datum Gültigkeit von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_id', 'de', 'Die Akkreditiv-Nummer muss eine ganze Zahl sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_letzterversand', 'de', 'Bitte geben Sie ein gültiges Datum für den letzten Versand ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.invalid_letzterversandrange', 'de', 'Der letzte Versand darf nicht nach dem Ende der Gültigkeit des Akkreditivs liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.kein_sicherungsmethoden_eintrag', 'de', 'Für diesen Partner und diese Produktgruppe ist keine Sicherungsmethode Akkreditiv hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.kein_zahlungsziel', 'de', 'Für diesen Partner und diese Produktgruppe ist kein gültiges Zahlungsziel vereinbart.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.keine_marktbetreuung', 'de', 'Für diesen Partner und diese Produktgruppe ist keine Marktbetreuung hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.keine_partner', 'de', 'Es gibt keinen Partner, für den ein Akkreditiv erfasst werden kann.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.akkreditiv.untergeordneter_datensatz', 'de', 'Das Akkreditiv kann nicht gelöscht werden, da noch Lieferungen oder Einreichungen darauf verweisen.');

-- Errors: Benutzer
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.benutzer.invalid_qnummer', 'de', 'Bitte geben Sie eine gültige Q-Nummer ein. Die Q-Nummer muss im Verzeichnisdienst vorhanden sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.benutzer.invalid_regionen', 'de', 'Bitte wählen Sie mindestens eine Region aus.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.benutzer.unique', 'de', 'Ein Benutzer mit dieser Q-Nummer ist bereits angelegt.');

-- Errors: Kreditlinie
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlimit.banklimit_ueberschritten', 'de', 'Mit dieser Kreditlinie wird das interne Konzernlimit des Kontrahenten überschritten.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlimit.untergeordneter_datansatz', 'de', 'Die Kreditlinie kann nicht gelöscht werden, da noch Lieferungen oder Einreichungen darauf verweisen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_betrag', 'de', 'Bitte geben Sie einen gültigen Betrag ein (höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_betragbis', 'de', 'Der Betrag bis ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_betragvon', 'de', 'Der Betrag von ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_gueltigab', 'de', 'Bitte geben Sie ein gültiges Datum für Gültig ab ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_gueltigbis', 'de', 'Gültig bis ist kein gültiges Datum (TT.MM.JJJJ) oder liegt vor Gültig ab.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_gueltigvon', 'de', 'Das Datum Gültig von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_id', 'de', 'Die Nummer der Kreditlinie muss eine ganze Zahl sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_wiedervorlage', 'de', 'Bitte geben Sie ein gültiges Wiedervorlagedatum ein (TT.MM.JJJJ). Es muss zwischen Gültig ab und Gültig bis liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_wiedervorlagebis', 'de', 'Das Datum Wiedervorlage bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.invalid_wiedervorlagevon', 'de', 'Das Datum Wiedervorlage von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.kein_sicherungsmethoden_eintrag', 'de', 'Für diesen Partner ist zum Beginn der Laufzeit keine Sicherungsmethode hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.bmwbankkreditlinie.keine_partner', 'de', 'Es gibt keinen Partner, für den eine Kreditlinie erfasst werden kann.');

-- Errors: Partnerdokumente
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.dokumente.invalid_kopien', 'de', 'Bitte geben Sie eine gültige Anzahl Kopien ein (ganze Zahl, höchstens 10 Stellen).');

-- Errors: Einreichung
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.invalid_beginn_zahlungsziel', 'de', 'Bitte geben Sie ein gültiges Datum für den Beginn des Zahlungsziels ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.invalid_einreichungsdatum', 'de', 'Bitte geben Sie ein gültiges Einreichungsdatum ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.invalid_id', 'de', 'Die Einreichungsnummer muss eine ganze Zahl sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.invalid_kontrahent', 'de', 'Bei Akkreditiv und Inkasso muss ein Kontrahent (Bank) ausgewählt werden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.invalid_partner_auswahl', 'de', 'Bitte wählen Sie einen Partner aus oder geben Sie eine Liefernummer ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.keine_akkreditiv_referenzen', 'de', 'Für diesen Partner und diese Produktgruppe ist kein Akkreditiv vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.keine_garantie_referenzen', 'de', 'Für diesen Partner und diese Produktgruppe ist keine Garantie vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.keine_kreditlinie_referenzen', 'de', 'Für diesen Partner ist keine Kreditlinie vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.keine_lieferung_zugeordnet', 'de', 'Der Einreichung ist keine Lieferung zugeordnet. Bitte ordnen Sie mindestens eine Lieferung zu.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.keine_openaccount_referenzen', 'de', 'Für diesen Partner ist kein gültiges Open Account vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.keine_produktgruppen', 'de', 'Die ausgewählten Lieferungen haben keine Produktgruppe.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.keine_sicherungstypen', 'de', 'Für diesen Partner sind keine Sicherungstypen hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.liefernummer_ungueltig', 'de', 'Die Liefernummer ist ungültig oder es gibt keine Lieferung mit dieser Nummer.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.lieferung.waehrung_nicht_gueltig', 'de', 'Die Lieferung hat eine andere Währung als die bereits zugeordneten Lieferungen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.lieferung.zahlungsziel_nicht_gueltig', 'de', 'Die Lieferung hat ein anderes Zahlungsziel als die bereits zugeordneten Lieferungen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.lieferung_eingereicht', 'de', 'Die Lieferung ist bereits einer Einreichung zugeordnet.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.einreichung.lieferung_nicht_freigegeben', 'de', 'Die Lieferung ist nicht freigegeben und kann nicht eingereicht werden.');

-- Errors: Vier-Augen-Freigabe
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.freigabe_4.selbe_benutzer', 'de', 'Vier-Augen-Prinzip: Die Freigabe muss durch einen anderen Benutzer erfolgen als die Erfassung oder letzte Änderung.');

-- Errors: Garantie
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.banklimit_ueberschritten', 'de', 'Mit dieser Garantie wird das interne Konzernlimit der garantierenden Bank (Kontrahent) überschritten.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.betrag_zu_gering', 'de', 'Der Garantiebetrag ist kleiner als die Summe der Beträge der Garantiezeilen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.delete_nachfolger', 'de', 'Die Garantie hat einen Nachfolger und kann nicht gelöscht werden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.garantie.nachfolger_ungueltig', 'de', 'Eine Garantie kann nicht ihr eigener Nachfolger sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.garantie.vorgaenger_ungueltig', 'de', 'Eine Garantie kann nicht ihr eigener Vorgänger sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.invalid_benachrichtigungeinheiten', 'de', 'Bei Verlängerung bis auf Widerruf ist die Benachrichtigungsfrist als ganze Zahl anzugeben.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.invalid_betrag', 'de', 'Bitte geben Sie einen gültigen Betrag ein (höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.invalid_id', 'de', 'Die Garantienummer muss eine ganze Zahl sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.invalid_laufzeitbis', 'de', 'Laufzeit bis ist kein gültiges Datum (TT.MM.JJJJ) oder liegt nicht nach Laufzeit von.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.invalid_laufzeitvon', 'de', 'Bitte geben Sie ein gültiges Datum für Laufzeit von ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.invalid_reduzierung', 'de', 'Eine Reduzierung ist nur zusammen mit einem Teilanspruch möglich.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.invalid_verlaengerungeinheiten', 'de', 'Bei Verlängerung bis auf Widerruf ist der Verlängerungszeitraum als ganze Zahl anzugeben.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.kein_sicherungsmethoden_eintrag', 'de', 'Für diesen Partner ist zum Beginn der Laufzeit keine Sicherungsmethode hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.keine_partner', 'de', 'Es gibt keinen Partner, für den eine Garantie erfasst werden kann.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.nachfolger_hat_vorgaenger', 'de', 'Die als Nachfolger gewählte Garantie hat bereits einen anderen Vorgänger.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.untergeordneter_datansatz', 'de', 'Die Garantie kann nicht gelöscht werden, da noch abhängige Datensätze (Garantiezeilen, Lieferungen) vorhanden sind.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantie.vorgaenger_hat_nachfolger', 'de', 'Die als Vorgänger gewählte Garantie hat bereits einen Nachfolger.');

-- Errors: Garantie (Suche)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiesuche.invalid_betragbis', 'de', 'Der Betrag bis ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiesuche.invalid_betragvon', 'de', 'Der Betrag von ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiesuche.invalid_laufzeitbis', 'de', 'Das Datum Laufzeit bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiesuche.invalid_laufzeitvon', 'de', 'Das Datum Laufzeit von ist ungültig (TT.MM.JJJJ).');

-- Errors: Garantiezeile
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiezeile.betrag_zu_hoch', 'de', 'Die Summe der Garantiezeilen übersteigt den Garantiebetrag.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiezeile.kein_sicherungsmethoden_eintrag', 'de', 'Für diesen Partner und diese Produktgruppe ist keine Sicherungsmethode Garantie hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiezeile.kein_zahlungsziel', 'de', 'Für diesen Partner und diese Produktgruppe ist kein gültiges Zahlungsziel vereinbart.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiezeile.keine_marktbetreuung', 'de', 'Für diesen Partner und diese Produktgruppe ist keine Marktbetreuung hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.garantiezeile.untergeordneter_datansatz', 'de', 'Die Garantiezeile kann nicht gelöscht werden, da noch Lieferungen darauf verweisen.');

-- Errors: Historie (Suchen)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.historie.invalid_betragbis', 'de', 'Der Betrag bis ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.historie.invalid_betragvon', 'de', 'Der Betrag von ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.historie.invalid_datumbis', 'de', 'Das Datum bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.historie.invalid_datumvon', 'de', 'Das Datum von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.historie.invalid_einreichungsnummer', 'de', 'Die Einreichungsnummer ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.historie.invalid_id', 'de', 'Die Nummer muss eine ganze Zahl sein.');

-- Errors: Lieferung (internal error)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.internalError', 'de', 'Interner Fehler bei der Verarbeitung der Lieferung. Bitte wenden Sie sich an den Support.');

-- Errors: Kontrahent
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.deaktivieren_aktivetochter', 'de', 'Der Kontrahent kann nicht deaktiviert werden, da er noch aktive Töchter hat.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.deaktivieren_offeneeinreichung', 'de', 'Der Kontrahent kann nicht deaktiviert werden, da noch offene Einreichungen bestehen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.deaktivieren_offenelieferung', 'de', 'Der Kontrahent kann nicht deaktiviert werden, da noch offene Lieferungen bestehen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.deaktivieren_sicherungsmethode', 'de', 'Der Kontrahent kann nicht deaktiviert werden, da noch aktive Sicherungen (Akkreditive, Garantien, Kreditlinien) auf ihn verweisen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.invalid_limit', 'de', 'Bitte geben Sie ein gültiges internes Limit ein (höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.invalid_name', 'de', 'Bitte geben Sie den Namen des Kontrahenten ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.invalid_nummer', 'de', 'Bitte geben Sie die Nummer des Kontrahenten ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.mutter_identisch', 'de', 'Ein Kontrahent kann nicht seine eigene Mutter sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.tochter_limit_existiert', 'de', 'Eine Tochter darf kein eigenes internes Limit haben. Das Limit wird bei der Mutter geführt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.kontrahent.unique', 'de', 'Ein Kontrahent mit dieser Nummer ist bereits angelegt.');

-- Errors: Lieferung
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.akkreditiv.etd_groesser_als_letzterversand', 'de', 'Das Abgangsdatum (ETD) liegt nach dem letzten Versanddatum des Akkreditivs.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.etd_nicht_in_produktpaletten_zeitraum', 'de', 'Das Abgangsdatum (ETD) liegt nicht im Gültigkeitszeitraum der Produktpalette des Partners.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.garantie_openaccount.kein_openaccount', 'de', 'Für diesen Partner ist kein aktuelles reguläres Open Account vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.haendlernummer_ungueltig', 'de', 'Zu dieser Händlernummer wurde kein Partner gefunden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_anzahl', 'de', 'Bitte geben Sie eine gültige Anzahl ein (ganze Zahl größer 0).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_eta', 'de', 'Bitte geben Sie ein gültiges Ankunftsdatum (ETA) ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_eta_zukunft', 'de', 'Das Ankunftsdatum (ETA) muss in der Zukunft liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_etd', 'de', 'Bitte geben Sie ein gültiges Abgangsdatum (ETD) ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_etd_kleiner_als_eta', 'de', 'Das Abgangsdatum (ETD) darf nicht nach dem Ankunftsdatum (ETA) liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_etd_zukunft', 'de', 'Das Abgangsdatum (ETD) muss in der Zukunft liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_id', 'de', 'Die Liefernummer muss eine ganze Zahl sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_partner_auswahl', 'de', 'Bitte wählen Sie einen Partner aus oder geben Sie eine Händlernummer ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_referenz_vertrieb', 'de', 'Bitte geben Sie die Referenz Vertrieb ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.invalid_wert', 'de', 'Bitte geben Sie einen gültigen Wert ein (größer 0, höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.kein_produktpaletteneintrag', 'de', 'Für diesen Partner und diese Produktgruppe ist kein Eintrag in der Produktpalette vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.keine_akkreditiv_referenzen', 'de', 'Für diesen Partner und diese Produktgruppe ist kein aktuelles Akkreditiv vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.keine_garantie_referenzen', 'de', 'Für diesen Partner und diese Produktgruppe ist keine passende Garantiezeile vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.keine_kreditlinie_referenzen', 'de', 'Für diesen Partner ist keine aktuelle, freigegebene Kreditlinie vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.keine_openaccount_referenzen', 'de', 'Für diesen Partner ist kein aktuelles, freigegebenes Open Account vorhanden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.keine_produktgruppen', 'de', 'Für diesen Partner sind keine Produktgruppen hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.keine_sicherungstypen', 'de', 'Für diesen Partner und diese Produktgruppe sind keine Sicherungstypen hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.keine_zahlungsziele', 'de', 'Für diesen Partner und diese Produktgruppe sind keine Zahlungsziele hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.openaccount.etd_groesser_als_letzterversand', 'de', 'Das Abgangsdatum (ETD) liegt nach dem Ende der Gültigkeit des Open Accounts.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.teilung.aenderung', 'de', 'Die Lieferung wurde bereits geteilt und kann nicht mehr geändert werden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.teilung.anzahl_zu_gross', 'de', 'Die Anzahl der Teillieferung muss kleiner sein als die Anzahl der ursprünglichen Lieferung.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferung.teilung.betrag_zu_gross', 'de', 'Der Betrag der Teillieferung muss kleiner sein als der Betrag der ursprünglichen Lieferung.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.lieferungen.begruendung', 'de', 'Bitte geben Sie eine Begründung ein.');

-- Errors: Open Account
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.gueltigkeitszeitraum_ueberschneidung', 'de', 'Der Gültigkeitszeitraum überschneidet sich mit einem anderen Open Account dieses Partners.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_betrag', 'de', 'Bitte geben Sie einen gültigen Betrag ein (höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_betragbis', 'de', 'Der Betrag bis ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_betragvon', 'de', 'Der Betrag von ist keine gültige Zahl.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_datumbis', 'de', 'Das Datum bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_datumvon', 'de', 'Das Datum von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_gueltigkeitbis', 'de', 'Gültig bis ist kein gültiges Datum (TT.MM.JJJJ) oder liegt nicht nach Gültig von.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_gueltigkeitvon', 'de', 'Bitte geben Sie ein gültiges Datum für Gültig von ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_id', 'de', 'Die Open-Account-Nummer muss eine ganze Zahl sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_name', 'de', 'Bitte geben Sie einen Namen für das Open Account ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_review', 'de', 'Bitte geben Sie ein gültiges Review-Datum ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_review_range', 'de', 'Das Review-Datum muss nach dem Beginn der Gültigkeit liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.invalid_review_range2', 'de', 'Das Review-Datum darf nicht nach dem Ende der Gültigkeit liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.kein_sicherungsmethoden_eintrag', 'de', 'Für diesen Partner und diese Produktgruppe ist keine Sicherungsmethode Open Account hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.keine_marktbetreuung', 'de', 'Für diesen Partner und diese Produktgruppe ist keine Marktbetreuung hinterlegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.keine_partner', 'de', 'Es gibt keinen Partner, für den ein Open Account erfasst werden kann.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.openaccount.untergeordneter_datansatz', 'de', 'Das Open Account kann nicht gelöscht werden, da noch Lieferungen oder Einreichungen darauf verweisen.');

-- Errors: Partner
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.partner.invalid_betriebsnummer', 'de', 'Die Betriebsnummer muss eine ganze Zahl sein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.partner.invalid_partnername', 'de', 'Bitte geben Sie den Namen des Partners ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.partner.invalid_partnernummer', 'de', 'Bitte geben Sie die Partnernummer ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.partner.kein_kontostand', 'de', 'Für diesen Partner ist kein Kontostand vorhanden. Das Obligo kann nicht berechnet werden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.partner.unique', 'de', 'Ein Partner mit dieser Partnernummer ist bereits angelegt.');

-- Errors: Produktpalette
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.produktpalette.invalid_ende', 'de', 'Das Ende ist kein gültiges Datum (TT.MM.JJJJ) oder liegt vor dem Start.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.produktpalette.invalid_start', 'de', 'Bitte geben Sie ein gültiges Startdatum ein (TT.MM.JJJJ).');

-- Errors: Reports
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.bmwbankkreditlinie_invalidwiedervorlagebis', 'de', 'Das Datum Wiedervorlage bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.bmwbankkreditlinie_invalidwiedervorlageint', 'de', 'Wiedervorlage bis darf nicht vor Wiedervorlage von liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.bmwbankkreditlinie_invalidwiedervorlagevon', 'de', 'Das Datum Wiedervorlage von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.sicherheitenablauf.invalid_ablauf_bis', 'de', 'Ablauf bis ist kein gültiges Datum (TT.MM.JJJJ) oder liegt in der Vergangenheit.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.sicherheitenablauf.invalid_ablauf_int', 'de', 'Ablauf bis darf nicht vor Ablauf von liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.sicherheitenablauf.invalid_ablauf_von', 'de', 'Ablauf von ist kein gültiges Datum (TT.MM.JJJJ) oder liegt in der Vergangenheit.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.uebersicht.invalid_stichtag', 'de', 'Der Stichtag ist kein gültiges Datum (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.uebersichtif_invalidstichtag', 'de', 'Der Stichtag ist kein gültiges Datum (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.ueberziehungenlieferungen.invalid_abeuro', 'de', 'Bitte geben Sie einen gültigen Euro-Betrag ein (Zahl, nicht negativ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.ueberziehungenlieferungen.invalid_abprozent', 'de', 'Bitte geben Sie einen gültigen Prozentwert ein (Zahl, nicht negativ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.ueberziehungenlieferungen.invalid_zeitraum_bis', 'de', 'Das Datum Zeitraum bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.ueberziehungenlieferungen.invalid_zeitraum_int', 'de', 'Zeitraum bis darf nicht vor Zeitraum von liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.ueberziehungenlieferungen.invalid_zeitraum_von', 'de', 'Das Datum Zeitraum von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zahlungsmoral.invalid_faellig_bis', 'de', 'Das Datum Fällig bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zahlungsmoral.invalid_faellig_int', 'de', 'Fällig bis darf nicht vor Fällig von liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zahlungsmoral.invalid_faellig_von', 'de', 'Das Datum Fällig von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zinsberechnung.invalid_kulanztage', 'de', 'Bitte geben Sie gültige Kulanztage ein (ganze Zahl, nicht negativ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zinsberechnung.invalid_partner_region', 'de', 'Bitte wählen Sie einen Partner oder eine Region aus.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zinsberechnung.invalid_zeitraumbis', 'de', 'Bitte geben Sie ein gültiges Datum für Zeitraum bis ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zinsberechnung.invalid_zeitraumrange', 'de', 'Zeitraum von darf nicht nach Zeitraum bis liegen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zinsberechnung.invalid_zeitraumvon', 'de', 'Bitte geben Sie ein gültiges Datum für Zeitraum von ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.report.zinsberechnung.invalid_zinssatz', 'de', 'Bitte geben Sie einen gültigen Zinssatz ein (Zahl, nicht negativ).');

-- Errors: Rolle
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.rolle.untergeordnete_datensaetze', 'de', 'Die Rolle kann nicht gelöscht werden, da ihr noch Benutzer oder Rechte zugeordnet sind.');

-- Errors: Sicherungsmethode
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.sicherungsmethode.invalid_gueltigbis', 'de', 'Gültig bis ist kein gültiges Datum (TT.MM.JJJJ) oder liegt nicht nach Gültig von.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.sicherungsmethode.invalid_gueltigvon', 'de', 'Bitte geben Sie ein gültiges Datum für Gültig von ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.sicherungsmethoden.laufzeit_ueberschneidung', 'de', 'Die Laufzeit überschneidet sich mit einer anderen Sicherungsmethode dieses Partners.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.sicherungsmethodenzeile.buchhaltung.ungueltig', 'de', 'Bei diesem Forderungsmanagement sind Akkreditiv, Inkasso und Garantie mit Garantieprüfung nicht zulässig.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.sicherungsmethodenzeile.invalid_garantiepruefung', 'de', 'Die Garantieprüfung kann nur zusammen mit der Sicherungsmethode Garantie gewählt werden.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.sicherungsmethodenzeile.minimum_sicherungsmethode', 'de', 'Bitte wählen Sie mindestens eine Sicherungsmethode aus.');

-- Errors: Umsatzdaten
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.umsatzdaten.invalid_einheiten', 'de', 'Bitte geben Sie die Anzahl der Einheiten ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.umsatzdaten.invalid_umsatz', 'de', 'Bitte geben Sie den Umsatz ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.umsatzdaten.invalid_wert', 'de', 'Bitte geben Sie den Durchschnittswert oder den Umsatz ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.umsatzdaten.unique', 'de', 'Für diese Produktgruppe, dieses Jahr und diese Periode sind bereits Umsatzdaten erfasst.');

-- Errors: mail failure (ClsAnwException "warn.mail.error")
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.warn.mail.error', 'de', 'Die E-Mail-Benachrichtigung konnte nicht versandt werden.');

-- Errors: Zahlung
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.bearbeitung.invalid_betrag', 'de', 'Bitte geben Sie einen gültigen Betrag ein (nicht negativ, höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.bearbeitung.invalid_betragskorrektur', 'de', 'Bitte geben Sie eine gültige Betragskorrektur ein (nicht negativ, höchstens 9.999.999.999,99).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.bearbeitung.invalid_datum', 'de', 'Bitte geben Sie ein gültiges Zahlungsdatum ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.bearbeitung.invalid_kurs', 'de', 'Bitte geben Sie einen gültigen Kurs ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.betrag_groesser_restbetrag', 'de', 'Der Zahlungsbetrag ist größer als der offene Restbetrag der Einreichung.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.keine_einreichungen', 'de', 'Für diesen Partner gibt es keine offenen Einreichungen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.keine_partner', 'de', 'Es gibt keinen Partner mit offenen Einreichungen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.suche.invalid_datum_bis', 'de', 'Das Datum bis ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.suche.invalid_datum_von', 'de', 'Das Datum von ist ungültig (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlung.suche.invalid_einreichungsnummer', 'de', 'Die Einreichungsnummer muss eine ganze Zahl sein.');

-- Errors: Zahlungsziel
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungsziel.invalid_grund', 'de', 'Bitte geben Sie einen Grund für das abweichende Zahlungsziel ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungsziel.invalid_gueltigbis', 'de', 'Gültig bis ist kein gültiges Datum (TT.MM.JJJJ) oder liegt nicht nach Gültig von.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungsziel.invalid_gueltigvon', 'de', 'Bitte geben Sie ein gültiges Datum für Gültig von ein (TT.MM.JJJJ).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungsziel.laufzeit_ueberschneidung', 'de', 'Die Laufzeit überschneidet sich mit einem anderen Zahlungsziel dieses Partners.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungszielzeile.invalid_tageunverzinst', 'de', 'Bitte geben Sie die unverzinsten Tage als ganze Zahl ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungszielzeile.invalid_tageverzinst', 'de', 'Bitte geben Sie die verzinsten Tage als ganze Zahl ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungszielzeile.invalid_zinssatz', 'de', 'Bitte geben Sie einen gültigen Zinssatz ein.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('error.zahlungszielzeile.untergeordneter_datansatz', 'de', 'Die Zahlungszielzeile kann nicht gelöscht werden, da noch Lieferungen darauf verweisen.');

-- Info texts (createInfoText; createWarnText for info.lieferung.garantie.etd_groesser_als_letzterversand and info.lieferung.pruefung.ueberziehung: {0} currency, {1} amount)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.akkreditiv.erstellt', 'de', 'Das Akkreditiv wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.akkreditiv.freigabe4', 'de', 'Das Akkreditiv wurde im Vier-Augen-Prinzip freigegeben.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.akkreditiv.freigabef', 'de', 'Das Akkreditiv wurde freigegeben (Freigabe F). Die Marktbetreuung wurde per E-Mail informiert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.akkreditiv.freigabev', 'de', 'Das Akkreditiv wurde freigegeben (Freigabe V). Trade Finance wurde per E-Mail informiert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.akkreditiv.geloescht', 'de', 'Das Akkreditiv wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.akkreditiv.gespeichert', 'de', 'Das Akkreditiv wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.benutzer.erstellt', 'de', 'Der Benutzer wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.benutzer.gespeichert', 'de', 'Der Benutzer wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.bmwbankkreditlimit.erstellt', 'de', 'Die Kreditlinie wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.bmwbankkreditlimit.geloescht', 'de', 'Die Kreditlinie wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.bmwbankkreditlimit.gespeichert', 'de', 'Die Kreditlinie wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.bmwbankkreditlinie.freigabe4', 'de', 'Die Kreditlinie wurde im Vier-Augen-Prinzip freigegeben.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.dokument.erstellt', 'de', 'Das Dokument wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.dokument.geloescht', 'de', 'Das Dokument wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.dokument.gespeichert', 'de', 'Das Dokument wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.einreichung.erstellt', 'de', 'Die Einreichung wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.einreichung.geloescht', 'de', 'Die Einreichung wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.einreichung.gespeichert', 'de', 'Die Einreichung wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.garantie.erstellt', 'de', 'Die Garantie wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.garantie.freigabe4', 'de', 'Die Garantie wurde im Vier-Augen-Prinzip freigegeben.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.garantie.geloescht', 'de', 'Die Garantie wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.garantie.gespeichert', 'de', 'Die Garantie wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.garantiezeile.erstellt', 'de', 'Die Garantiezeile wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.garantiezeile.geloescht', 'de', 'Die Garantiezeile wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.garantiezeile.gespeichert', 'de', 'Die Garantiezeile wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.kontrahent.erstellt', 'de', 'Der Kontrahent wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.kontrahent.gespeichert', 'de', 'Der Kontrahent wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.ablehnungf', 'de', 'Die Freigabe der Lieferung wurde abgelehnt (Ablehnung F).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.blockierung', 'de', 'Die Lieferung wurde blockiert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.freigabef', 'de', 'Die Lieferung wurde freigegeben (Freigabe F).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.freigabev', 'de', 'Die Lieferung wurde freigegeben (Freigabe V).');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.garantie.etd_groesser_als_letzterversand', 'de', 'Das Abgangsdatum (ETD) liegt nach dem letzten Versanddatum der Garantie. Die Marktbetreuung wird per E-Mail informiert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.gespeichert', 'de', 'Die Lieferung wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.pruefung.ok', 'de', 'Obligoprüfung erfolgreich: Die Lieferung ist durch die Sicherung gedeckt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.pruefung.ueberziehung', 'de', 'Obligoprüfung: Die Sicherung ist um {0} {1} überzogen.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.lieferung.storno', 'de', 'Die Lieferung wurde storniert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.marktbetreuung.erstellt', 'de', 'Die Marktbetreuung wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.marktbetreuung.geloescht', 'de', 'Die Marktbetreuung wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.marktbetreuung.gespeichert', 'de', 'Die Marktbetreuung wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.openaccount.erstellt', 'de', 'Das Open Account wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.openaccount.freigabe4', 'de', 'Das Open Account wurde im Vier-Augen-Prinzip freigegeben.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.openaccount.geloescht', 'de', 'Das Open Account wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.openaccount.gespeichert', 'de', 'Das Open Account wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.partner.erstellt', 'de', 'Der Partner wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.partner.gespeichert', 'de', 'Der Partner wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.produktpalette.erstellt', 'de', 'Der Eintrag in der Produktpalette wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.produktpalette.geloescht', 'de', 'Der Eintrag in der Produktpalette wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.produktpalette.gespeichert', 'de', 'Der Eintrag in der Produktpalette wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.sicherungsmethode.erstellt', 'de', 'Die Sicherungsmethode wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.sicherungsmethode.geloescht', 'de', 'Die Sicherungsmethode wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.sicherungsmethode.gespeichert', 'de', 'Die Sicherungsmethode wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.sicherungsmethodenzeile.erstellt', 'de', 'Die Zeile der Sicherungsmethode wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.sicherungsmethodenzeile.geloescht', 'de', 'Die Zeile der Sicherungsmethode wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.sicherungsmethodenzeile.gespeichert', 'de', 'Die Zeile der Sicherungsmethode wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.umsatzdaten.erstellt', 'de', 'Die Umsatzdaten wurden angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.umsatzdaten.geloescht', 'de', 'Die Umsatzdaten wurden gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.umsatzdaten.gespeichert', 'de', 'Die Umsatzdaten wurden gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlung.erstellt', 'de', 'Die Zahlung wurde erfasst.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlung.geloescht', 'de', 'Die Zahlung wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlung.gespeichert', 'de', 'Die Zahlung wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlungsziel.erstellt', 'de', 'Das Zahlungsziel wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlungsziel.geloescht', 'de', 'Das Zahlungsziel wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlungsziel.gespeichert', 'de', 'Das Zahlungsziel wurde gespeichert.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlungszielzeile.erstellt', 'de', 'Die Zeile des Zahlungsziels wurde angelegt.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlungszielzeile.geloescht', 'de', 'Die Zeile des Zahlungsziels wurde gelöscht.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('info.zahlungszielzeile.gespeichert', 'de', 'Die Zeile des Zahlungsziels wurde gespeichert.');

-- Mail bodies: the code replaces the $placeholders (TextParser.replaceString); plain text mails
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.freigabef', 'de', 'Das Akkreditiv Nr. $akkreditiv_id wurde freigegeben (Freigabe F).

Partner: $partnernummer $partnername ($partnerland)

Akkreditiv anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.freigabev', 'de', 'Das Akkreditiv Nr. $akkreditiv_id wurde von $freigabev freigegeben (Freigabe V).

Partner: $partnernummer $partnername ($partnerland)

Akkreditiv anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.hinzufuegen', 'de', 'Es wurde ein neues Akkreditiv erfasst.

Akkreditiv Nr.: $akkreditiv_id
Partner: $partnernummer $partnername ($partnerland)
Bestätigende Bank: $bank_bestaetigung
Produktgruppe: $produktgruppe
Betrag: $waehrung $betrag (EUR $betragEUR)
Abweichung: $abweichung %
Maximaler Betrag: EUR $max_betragEUR
Gültig bis: $gueltigkeit
Letzter Versand: $letzter_versand
Zahlbarkeit: $zahlbarkeit
Zahlungsziel: $zahlungsziel Tage

Akkreditiv anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.letzterversand', 'de', 'Der letzte Versandtermin des Akkreditivs Nr. $akkreditiv_id ist in $tage Tagen erreicht (letzter Versand: $letzter_versand). Das Akkreditiv hat noch offenes Obligo.

Partner: $partnernummer $partnername ($partnerland)

Akkreditiv anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.speichern.betrag', 'de', 'Betrag bisher: $waehrung_alt $betrag_alt (EUR $betragEUR_alt)
Betrag neu: $waehrung_neu $betrag_neu (EUR $betragEUR_neu)
Abweichung: $abweichung %');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.speichern.footer', 'de', 'Akkreditiv anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.speichern.gueltigkeit', 'de', 'Neue Gültigkeit bis: $gueltigkeit');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.speichern.header', 'de', 'Das Akkreditiv Nr. $akkreditiv_id wurde geändert.

Partner: $partnernummer $partnername ($partnerland)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.akkreditiv.speichern.letzterversand', 'de', 'Neuer letzter Versand: $letzterversand');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.bmwbankkreditlinie.betrag.speichern', 'de', 'Der Betrag einer Kreditlinie wurde geändert.

Kreditlinie Nr.: $kreditlinie_id
Partner: $partnernummer $partnername ($partnerland)
Betrag bisher: $kreditlinie_waehrung $kreditlinie_betrag_alt (EUR $kreditlinie_betragEUR_alt)
Betrag neu: $kreditlinie_waehrung $kreditlinie_betrag_neu (EUR $kreditlinie_betragEUR_neu)

Kreditlinie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.bmwbankkreditlinie.datum.speichern', 'de', 'Die Laufzeit einer Kreditlinie wurde geändert.

Kreditlinie Nr.: $kreditlinie_id
Partner: $partnernummer $partnername ($partnerland)
Neue Laufzeit bis: $kreditlinie_gueltigbis

Kreditlinie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.bmwbankkreditlinie.datum_und_betrag.speichern', 'de', 'Laufzeit und Betrag einer Kreditlinie wurden geändert.

Kreditlinie Nr.: $kreditlinie_id
Partner: $partnernummer $partnername ($partnerland)
Neue Laufzeit bis: $kreditlinie_gueltigbis
Betrag bisher: $kreditlinie_waehrung $kreditlinie_betrag_alt (EUR $kreditlinie_betragEUR_alt)
Betrag neu: $kreditlinie_waehrung $kreditlinie_betrag_neu (EUR $kreditlinie_betragEUR_neu)

Kreditlinie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.einreichung.nicht_bezahlt', 'de', 'Eine Einreichung ist nach Fälligkeit noch nicht vollständig bezahlt.

Partner: $partnernummer $partnername ($partnerland)
Fälligkeit: $faelligkeit
Wert der Einreichung: $wert
Offener Restbetrag: $restwert

Einreichung anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantien.abgelaufen', 'de', 'Eine Garantie läuft ab. Tage bis zum Ende der Laufzeit: $tage (der Wert -1 bedeutet: seit gestern abgelaufen).

Garantie Nr.: $garantie_id
Partner: $partnernummer $partnername ($partnerland)

Bitte veranlassen Sie eine Verlängerung oder eine Nachfolgegarantie.

Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantien.betrag.speichern', 'de', 'Der Betrag einer Garantie wurde geändert.

Garantie Nr.: $garantie_id
Partner: $partnernummer $partnername ($partnerland)
Betrag bisher: $garantie_waehrung $garantie_betrag_alt (EUR $garantie_betragEUR_alt)
Betrag neu: $garantie_waehrung $garantie_betrag_neu (EUR $garantie_betragEUR_neu)

Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantien.datum.speichern', 'de', 'Die Laufzeit einer Garantie wurde geändert.

Garantie Nr.: $garantie_id
Partner: $partnernummer $partnername ($partnerland)
Neue Laufzeit bis: $garantie_laufzeitbis

Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantien.datum_und_betrag.speichern', 'de', 'Laufzeit und Betrag einer Garantie wurden geändert.

Garantie Nr.: $garantie_id
Partner: $partnernummer $partnername ($partnerland)
Neue Laufzeit bis: $garantie_laufzeitbis
Betrag bisher: $garantie_waehrung $garantie_betrag_alt (EUR $garantie_betragEUR_alt)
Betrag neu: $garantie_waehrung $garantie_betrag_neu (EUR $garantie_betragEUR_neu)

Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantien.letzterversand', 'de', 'Heute ist der letzte Versandtag für eine Zeile der Garantie Nr. $garantie_id. Lieferungen mit späterem Abgangsdatum sind durch diese Garantiezeile nicht mehr gedeckt.

Partner: $partnernummer $partnername ($partnerland)
Produktgruppe: $garantiezeile_produktgruppe
Zahlungsziel: $zahlungsziel_tage Tage

Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantienzeile.hinzufuegen', 'de', 'Zu einer Garantie wurde eine neue Garantiezeile erfasst.

Garantie Nr.: $garantie_id
Partner: $partnernummer $partnername ($partnerland)
Garantierende Bank: $kontrahentenname
Garantiebetrag: $garantie_waehrung $garantie_betrag (EUR $garantie_betragEUR)
Erstausstellung: $garantie_erstausstellung
Laufzeit bis: $garantie_laufzeitbis
Neue Zeile: Produktgruppe $garantiezeile_produktgruppe, Betrag EUR $garantiezeile_betrag

Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantienzeile.loeschen', 'de', 'Die Zeile für die Produktgruppe $garantiezeile_produktgruppe wurde aus der Garantie Nr. $garantie_id gelöscht.

Partner: $partnernummer $partnername ($partnerland)

Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.garantienzeile.speichern', 'de', 'Der Betrag einer Garantiezeile wurde geändert.

Garantie Nr.: $garantie_id
Partner: $partnernummer $partnername ($partnerland)
Geänderte Zeile: Produktgruppe $garantiezeile_produktgruppe, neuer Betrag EUR $garantiezeile_betrag

Aktuelle Zeilen der Garantie:
$garantie_produktgruppenliste
Garantie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.kreditlinie.abgelaufen', 'de', 'Eine Kreditlinie läuft ab. Tage bis zum Ende der Laufzeit: $tage (der Wert -1 bedeutet: seit gestern abgelaufen).

Kreditlinie Nr.: $kreditlinie_id
Partner: $partnernummer $partnername ($partnerland)

Kreditlinie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.kreditlinie.einholungunterlagen', 'de', 'Die Wiedervorlage einer Kreditlinie ist erreicht. Bitte holen Sie die aktuellen Unterlagen des Partners ein.

Kreditlinie Nr.: $kreditlinie_id ($typ)
Partner: $partnernummer $partnername ($partnerland)
Wiedervorlage: $wiedervorlage

Kreditlinie anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.ablehnung', 'de', 'Die Freigabe einer Lieferung wurde abgelehnt (Ablehnung F). Das Obligo des Partners ist überzogen.

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)
Referenz Vertrieb: $referenz_vertrieb
Sicherungstyp: $sicherungstyp
Überziehung: $ueberziehungswaehrung $ueberziehungsbetrag
Begründung: $begruendung

Lieferung anzeigen: $url_lieferung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.blockierung_aufloesung', 'de', 'Eine Lieferung ist seit mehr als 5 Tagen blockiert. Wird die Blockierung nicht bis zum $frist aufgelöst, wird die Lieferung auf abgelaufen gesetzt.

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)

Lieferung anzeigen: $url_lieferung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.freigabef', 'de', 'Eine Lieferung wurde trotz Überziehung des Obligos freigegeben (Freigabe F).

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)
Referenz Vertrieb: $referenz_vertrieb
Sicherungstyp: $sicherungstyp
Überziehung: $ueberziehungswaehrung $ueberziehungsbetrag
Begründung: $begruendung

Lieferung anzeigen: $url_lieferung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.garantie.etd_groesser_als_letzterversand', 'de', 'Das Abgangsdatum (ETD) einer Lieferung liegt nach dem letzten Versanddatum der Garantie.

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)
Referenz Vertrieb: $referenz_vertrieb
ETD: $etd
Letzter Versand der Garantie: $letzter_versand
Zahlungsziel: $zahlungsziel Tage

Lieferung anzeigen: $url_lieferung
Garantie anzeigen: $url_garantie');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.nicht_eingereicht', 'de', 'Eine freigegebene Lieferung ist seit mehr als 30 Tagen nicht eingereicht.

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)

Lieferung anzeigen: $url_lieferung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.obligo.neuberechnung', 'de', 'Nach der Neuberechnung des Obligos (Import der Zahlungen) hat sich der Status einer Lieferung geändert.

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)
Referenz Vertrieb: $referenz_vertrieb

Lieferung anzeigen: $url_lieferung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.teilung', 'de', 'Eine Lieferung wurde geteilt.

Ursprüngliche Lieferung Nr.: $id_original, Referenz Vertrieb: $referenz_vertrieb_original
Teillieferung Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)

Ursprüngliche Lieferung anzeigen: $url_lieferung_original
Teillieferung anzeigen: $url_lieferung_teilung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.teilung_abgelaufen', 'de', 'Eine Teillieferung ist seit mehr als 30 Tagen blockiert und noch nicht eingereicht.

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)
Referenz Vertrieb der ursprünglichen Lieferung: $referenz_vertrieb_original

Lieferung anzeigen: $url_lieferung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.lieferung.ueberziehung', 'de', 'Bei der Obligoprüfung einer Lieferung wurde eine Überziehung des Obligos festgestellt.

Lieferung Nr.: $lieferung_id
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $euro_betrag)
Referenz Vertrieb: $referenz_vertrieb
Sicherungstyp: $sicherungstyp
Überziehung: $ueberziehungswaehrung $ueberziehungsbetrag

Lieferung anzeigen: $url_lieferung
Obligo des Partners: $url_obligo');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.openaccount.betrag.speichern', 'de', 'Der Betrag eines Open Accounts wurde geändert.

Open Account Nr.: $openaccount_id ($art)
Partner: $partnernummer $partnername ($partnerland)
Betrag bisher: $waehrung_alt $betrag_alt (EUR $betragEUR_alt)
Betrag neu: $waehrung_neu $betrag_neu (EUR $betragEUR_neu)

Open Account anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.openaccount.datum.speichern', 'de', 'Die Gültigkeit eines Open Accounts wurde geändert.

Open Account Nr.: $openaccount_id ($art)
Partner: $partnernummer $partnername ($partnerland)
Neue Gültigkeit bis: $datum_bis

Open Account anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.openaccount.datum_und_betrag.speichern', 'de', 'Gültigkeit und Betrag eines Open Accounts wurden geändert.

Open Account Nr.: $openaccount_id ($art)
Partner: $partnernummer $partnername ($partnerland)
Neue Gültigkeit bis: $datum_bis
Betrag bisher: $waehrung_alt $betrag_alt (EUR $betragEUR_alt)
Betrag neu: $waehrung_neu $betrag_neu (EUR $betragEUR_neu)

Open Account anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.openaccount.gueltigkeitbis', 'de', 'Die Gültigkeit eines Open Accounts endet heute ($gueltigkeitbis).

Open Account Nr.: $openaccount_id ($art)
Partner: $partnernummer $partnername ($partnerland)

Open Account anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.openaccount.hinzufuegen', 'de', 'Es wurde ein neues Open Account erfasst.

Open Account Nr.: $openaccount_id ($art)
Partner: $partnernummer $partnername ($partnerland)
Betrag: $waehrung $betrag (EUR $betragEUR)

Open Account anzeigen: $url');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtext.openaccount.review', 'de', 'Für ein Open Account ist heute ($review) das Review fällig.

Open Account Nr.: $openaccount_id ($art)
Partner: $partnernummer $partnername ($partnerland)

Open Account anzeigen: $url');

-- Mail subjects (no placeholders)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.akkreditiv.freigabef', 'de', 'TFIS: Akkreditiv freigegeben (Freigabe F)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.akkreditiv.freigabev', 'de', 'TFIS: Akkreditiv freigegeben (Freigabe V)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.akkreditiv.hinzufuegen', 'de', 'TFIS: Neues Akkreditiv erfasst');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.akkreditiv.letzterversand', 'de', 'TFIS: Letzter Versandtermin eines Akkreditivs steht bevor');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.akkreditiv.speichern', 'de', 'TFIS: Akkreditiv geändert');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.bmwbankkreditlinie.speichern', 'de', 'TFIS: Kreditlinie geändert');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.einreichung.nicht_bezahlt', 'de', 'TFIS: Einreichung nach Fälligkeit nicht bezahlt');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.garantien.abgelaufen', 'de', 'TFIS: Ablauf einer Garantie');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.garantien.letzterversand', 'de', 'TFIS: Letzter Versandtag einer Garantiezeile erreicht');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.garantien.speichern', 'de', 'TFIS: Garantie geändert');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.garantienzeile.hinzufuegen', 'de', 'TFIS: Neue Garantiezeile erfasst');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.garantienzeile.loeschen', 'de', 'TFIS: Garantiezeile gelöscht');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.garantienzeile.speichern', 'de', 'TFIS: Garantiezeile geändert');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.kreditlinie.abgelaufen', 'de', 'TFIS: Ablauf einer Kreditlinie');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.kreditlinie.einholungunterlagen', 'de', 'TFIS: Wiedervorlage Kreditlinie - Unterlagen einholen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.ablehnung', 'de', 'TFIS: Freigabe einer Lieferung abgelehnt (Obligo überzogen)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.blockierung_aufloesung', 'de', 'TFIS: Blockierte Lieferung - Frist zur Auflösung');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.freigabef', 'de', 'TFIS: Lieferung trotz Überziehung freigegeben (Freigabe F)');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.garantie.etd_groesser_als_letzterversand', 'de', 'TFIS: ETD einer Lieferung nach letztem Versand der Garantie');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.nicht_eingereicht', 'de', 'TFIS: Freigegebene Lieferung seit 30 Tagen nicht eingereicht');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.obligo.neuberechnung', 'de', 'TFIS: Statusänderung einer Lieferung nach Obligo-Neuberechnung');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.teilung', 'de', 'TFIS: Lieferung geteilt');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.teilung_abgelaufen', 'de', 'TFIS: Geteilte Lieferung seit 30 Tagen blockiert');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.lieferung.ueberziehung', 'de', 'TFIS: Obligo-Überziehung durch eine Lieferung');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.openaccount.gueltigkeitbis', 'de', 'TFIS: Gültigkeit eines Open Accounts endet heute');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.openaccount.hinzufuegen', 'de', 'TFIS: Neues Open Account erfasst');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.openaccount.review', 'de', 'TFIS: Review eines Open Accounts fällig');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('mailtitel.openaccount.speichern', 'de', 'TFIS: Open Account geändert');

-- Rights (EF_RECHT.VRECHTKEY, checked by LieferungBearbeitungForm)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('recht.gruppe.kontrahenten', 'de', 'Kontrahenten');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('recht.gruppe.lieferungen', 'de', 'Lieferungen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('recht.pruefung.lieferung.etd_zukunft', 'de', 'Lieferungen: ETD und ETA auch in der Vergangenheit erfassen');

-- Interface types (EF_SST_LOGGING.VTYP) and the type choice of the interface error search
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('sst.typ.hs.haendlerstamm', 'de', 'Händlerstamm-Import');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('sst.typ.pf.kreditlinien', 'de', 'Portfolio: Import Kreditlinien');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('sst.typ.pf.zahlungen', 'de', 'Portfolio: Import Zahlungen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('sst.typ.sap.kontostand', 'de', 'SAP: Import Kontostände');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('sst.typ.sap.zahlungen', 'de', 'SAP: Import Zahlungen');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('sst.typ.suche', 'de', 'Schnittstelle');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('sst.typ.zkdb.kursabgleich', 'de', 'Zentrale Kursdatenbank: Kursabgleich');

-- Warnings (createWarnText)
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('warn.mail.error', 'de', 'Die E-Mail-Benachrichtigung konnte nicht versandt werden. Bitte informieren Sie die Empfänger auf anderem Weg.');
INSERT INTO EF_MESSAGE (VKEY, VLOCALE, VTEXT) VALUES ('warn.suche.kein_ergebnis', 'de', 'Zu den Suchkriterien wurden keine Einträge gefunden.');
