#!/usr/bin/env python3
"""Stand-in for the landlord's tenant web service that the app calls at Constants.COMPANY_URL.

The real server can't be had: this one keeps one tenant's data (data.json beside it) in memory and
does the work the app asks of it. It checks the login and the session cookie, answers each call in
the JSON shape the app's JSONParser reads, stores insurance updates and subscription changes so
that a later read shows them, says whether an insurance update is already under way, makes the PDF
of the asked receipts or notice, and refuses a request with {"status": false, "msg", "code"}.

    python3 stubs/webservice.py [--port 8077] [--data stubs/data.json]
"""
import argparse
import email.parser
import email.policy
import json
import os
import secrets
import urllib.parse
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
NOT_LOGGED = ("isLogged_999", 999)
# The lease categories that JSONParser reads as housing.
HOUSING = {"LCAT_LOGECATELGT_DATA", "LCAT_H_DATA", "LCAT_LOGECATEETU_DATA", "LCAT_LOGECATE00H_DATA", "LCAT_L_DATA",
           "LCAT_LOGECATE01_DATA"}


class Refused(Exception):
    def __init__(self, msg, code):
        super().__init__(msg)
        self.msg, self.code = msg, code


def keyed(items):
    """The web service sends its lists as objects keyed "0", "1", ..."""
    return {str(i): item for i, item in enumerate(items)}


def months(first, last):
    """The terms "yyyyMM" from first to last ("yyyy-MM"), both included."""
    year, month = map(int, first.split("-"))
    end = tuple(map(int, last.split("-")))
    while (year, month) <= end:
        yield "%04d%02d" % (year, month)
        year, month = (year + 1, 1) if month == 12 else (year, month + 1)


def pdf(lines):
    """A one-page PDF showing the lines."""
    esc = lambda s: s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    text = "BT /F1 12 Tf 50 780 Td 18 TL " + " ".join("(%s) '" % esc(line) for line in lines) + " ET"
    objects = ["<< /Type /Catalog /Pages 2 0 R >>",
               "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
               " /Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"]
    out, offsets = b"%PDF-1.4\n", []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (number, body)).encode("cp1252")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)).encode()
    out += b"".join(b"%010d 00000 n \n" % offset for offset in offsets)
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)).encode()
    return out


class WebService:
    def __init__(self, data):
        self.data = data
        self.sessions = set()

    def _contract(self, fields):
        for contract in self.data["contracts"]:
            if contract["ID"] == fields.get("idContract"):
                return contract
        raise Refused("Contrat inconnu", 404)

    def authenticate(self, fields, files):
        if (fields.get("login"), fields.get("password")) != (self.data["login"], self.data["password"]):
            raise Refused("Identifiant ou mot de passe incorrect", 1)
        session = secrets.token_hex(16)
        self.sessions.add(session)
        return {"status": True}, session

    def getNews(self, fields, files):
        return {"getNews": {"news": keyed(self.data["news"])}}

    def tenantElementsContracts(self, fields, files):
        contracts = [{key: c[key] for key in ("ID", "REFERENCE", "SOLDE")} for c in self.data["contracts"]]
        return {"tenantElementsContracts": {"contracts": keyed(contracts)}}

    def tenantContractsLeases(self, fields, files):
        leases = [{"BILLING_ADDRESS": c["BILLING_ADDRESS"],
                   "INSURANCE": c["INSURANCE"],
                   "OCCUPANTS_SIGNATAIRES": keyed(c["OCCUPANTS_SIGNATAIRES"]),
                   "OCCUPANTS_NONSIGNATAIRES": keyed(c["OCCUPANTS_NONSIGNATAIRES"]) if c["OCCUPANTS_NONSIGNATAIRES"] else None,
                   "BAUX": {category: keyed(baux) for category, baux in c["BAUX"].items()}}
                  for c in self.data["contracts"]]
        return {"tenantContractsLeases": {"contracts": keyed(leases)}}

    def _receipts(self, contract):
        return list(months(contract["receipts"]["from"], contract["receipts"]["to"]))

    def tenantDocuments(self, fields, files):
        return {"tenantDocuments": {
            c["REFERENCE"]: {"quitances": keyed([{"TERME": term, "REFERENCE": "Q-%s-%s" % (c["REFERENCE"], term)}
                                                 for term in self._receipts(c)])}
            for c in self.data["contracts"]}}

    def getSubscriptionService(self, fields, files):
        contracts = [{"idContract": c["ID"], "active": c["subscription"],
                      "files": keyed([{"nom": name} for name in c["notices"]]) if c["notices"] else None}
                     for c in self.data["contracts"]
                     if any(o["IDLOCATAIRE"] == fields.get("idLocataire") for o in c["OCCUPANTS_SIGNATAIRES"])]
        service = {"status": "1", "idLocataire": fields.get("idLocataire"), "serviceType": fields.get("serviceType"),
                   "nbContract": len(contracts)}
        if contracts:
            service["contractsList"] = contracts[0] if len(contracts) == 1 else keyed(contracts)
        return {"getSubscriptionService": service}

    def updateSubscriptionService(self, fields, files):
        self._contract(fields)["subscription"] = fields.get("active")
        return {"status": True}

    def checkUpdateInsurance(self, fields, files):
        return {"status": True, "inProgress": self._contract(fields)["insuranceUpdateInProgress"]}

    def updateInsurance(self, fields, files):
        contract = self._contract(fields)
        if contract["insuranceUpdateInProgress"]:
            raise Refused("Une mise à jour de votre assurance est déjà en cours", 31)
        if not files:
            raise Refused("Pièce justificative obligatoire", 32)
        if fields.get("dateFin", "") <= fields.get("dateDebut", ""):
            raise Refused("La date de fin doit suivre la date de début", 33)
        contract["INSURANCE"] = {"NOM": fields["nom"], "POLICE": fields["police"],
                                 "DATEDEBUT": fields["dateDebut"], "DATEFIN": fields["dateFin"]}
        contract["insuranceProof"] = sorted(files)
        return {"status": True, "msg": "Votre demande a bien été prise en compte"}

    def checkAddOccupant(self, fields, files):
        if not HOUSING.intersection(self._contract(fields)["BAUX"]):
            raise Refused("Un occupant ne peut être ajouté qu'à un contrat de logement", 41)
        return {"status": True}

    def getQuittances(self, fields, files):
        contract = self._contract(fields)
        asked = {value for key, value in fields.items() if key.startswith("terms")}
        found = sorted(asked.intersection(self._receipts(contract)))
        if not found:
            raise Refused("Aucune quittance pour les mois demandés", 51)
        return pdf(["Quittance de loyer", "Contrat " + contract["REFERENCE"]]
                   + ["Terme %s/%s : %s EUR" % (t[4:], t[:4], contract["receipts"]["amount"]) for t in found])

    def getFileData(self, fields, files):
        contract = self._contract(fields)
        if fields.get("nameFile") not in contract["notices"]:
            raise Refused("Fichier introuvable", 52)
        return pdf(["Avis d'échéance", "Contrat " + contract["REFERENCE"], fields["nameFile"]])


class Handler(BaseHTTPRequestHandler):
    service = None

    def answer(self, body, content_type="application/json; charset=utf-8", cookies=()):
        if isinstance(body, dict):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for cookie in cookies:
            self.send_header("Set-Cookie", cookie + "; Path=/")
        self.end_headers()
        self.wfile.write(body)

    def form(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        content_type = self.headers.get("Content-Type", "")
        if not content_type.startswith("multipart/"):
            return {key: values[0] for key, values in urllib.parse.parse_qs(body.decode("utf-8")).items()}, {}
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
        fields, files = {}, {}
        for part in message.iter_parts():
            if part.get_filename():
                files[part.get_filename()] = part.get_payload(decode=True)
            else:
                fields[part.get_param("name", header="content-disposition")] = part.get_payload(decode=True).decode("utf-8")
        return fields, files

    def logged(self):
        cookie = SimpleCookie(self.headers.get("Cookie", ""))
        return ("PHPSESSID" in cookie and cookie["PHPSESSID"].value in self.service.sessions
                and "SERVERID" in cookie and cookie["SERVERID"].value == self.service.data["server"])

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        if path == "/site/img/news.png":
            with open(os.path.join(HERE, "news.png"), "rb") as picture:
                return self.answer(picture.read(), "image/png")
        self.send_error(404)

    def do_POST(self):
        url = urllib.parse.urlparse(self.path)
        name = url.path.rsplit("/", 1)[-1]
        call = getattr(self.service, name, None) if url.path.startswith("/ws/soap/") and not name.startswith("_") else None
        if call is None:
            return self.send_error(404)
        fields, files = self.form()
        fields.update({key: values[0] for key, values in urllib.parse.parse_qs(url.query).items()})
        try:
            if name == "authenticate":
                body, session = call(fields, files)
                return self.answer(body, cookies=("PHPSESSID=" + session, "SERVERID=" + self.service.data["server"]))
            if name != "getNews" and not self.logged():
                raise Refused(*NOT_LOGGED)
            body = call(fields, files)
        except Refused as refusal:
            body = {"status": False, "msg": refusal.msg, "code": refusal.code}
        if isinstance(body, bytes):
            return self.answer(body, "application/pdf")
        self.answer(body)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8077)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as data:
        Handler.service = WebService(json.load(data))
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    print("web service stand-in on http://localhost:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
