#!/usr/bin/env python3
"""Stand-in for the app's backend (Contants.SERVER), which can't be had.

Answers the calls that the app makes with the JSON shapes it parses, from the seed
data in seed.json beside this script; all state lives in memory while it runs. Python 3 standard
library only. Usage: python3 server.py [port]   (default 8080, 0 = any free port; 127.0.0.1 only).
Prints "listening on <port>" first. Extra call: POST message/send (from, to, content) queues a
chat message that message/new then delivers. Pictures are served at /files/<name>.
"""
import json
import os
import re
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote

LANGS = ["zh", "zh-TW", "en", "ja", "ko", "de", "es", "fr", "it", "nl", "pt", "ru", ""]
ENUMS = ["height", "weight", "sexuality", "relationship", "education", "income"]
PROFILE = ["id", "name", "age", "country", "gender", "height", "icon", "weight", "sexuality", "about",
	"city", "work", "education", "income", "membership", "language", "relationship"]
EDITABLE = ["about", "age", "language", "weight", "height", "sexuality", "relationship", "country",
	"city", "education", "income", "work", "name"]

LOCK = threading.Lock()
U = {}            # id -> user (seed order)
WALL = []         # user ids, newest first
TOKENS = {}       # id -> every token handed out
INBOX = {}        # id -> queued chat messages
NOTICES = {}      # id -> queued system notices
FAVORS, FRIENDS, BLOCKS, REPORTS = set(), set(), {}, []
FILES = {}        # stored name (without size tag) -> (bytes, content type)
SEQ = [1000]


class Bad(Exception):
	pass


def load_seed():
	with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as f:
		seed = json.load(f)
	for u in seed["users"]:
		U[str(u["id"])] = u
	WALL.extend(seed.get("wall", []))
	for m in seed.get("messages", []):
		queue(INBOX, m["to"], m["from"], m["content"])


def next_id():
	SEQ[0] += 1
	return SEQ[0]


def queue(box, to, frm, content):
	box.setdefault(to, []).append({"from": frm, "content": content,
		"time": time.strftime("%Y-%m-%d %H:%M:%S")})


def need(p, key):
	v = p.get(key, "")
	if v.strip() == "":
		raise Bad("missing " + key)
	return v.strip()


def to_int(v, key):
	try:
		return int(v)
	except ValueError:
		raise Bad("bad " + key)


def user(p, key="userId"):
	uid = need(p, key)
	if uid not in U:
		raise Bad("unknown user " + uid)
	return U[uid]


def authed(p):
	u = user(p)
	if p.get("token", "") not in TOKENS.get(u["id"], ()):
		raise Bad("bad token")
	return u


# ---- the calls: each takes (params, uploads, url) and returns the JSON answer ----

def global_active(p, up, url):
	me = user(p)
	size, no = to_int(need(p, "size"), "size"), to_int(need(p, "no"), "no")
	if size < 1 or no < 1:
		raise Bad("bad size or no")
	others = [u for u in U.values() if u["id"] != me["id"]]
	return {"status": "1", "data": [{"id": u["id"], "name": u["name"], "age": u["age"], "gender": u["gender"],
		"country": u["country"], "membership": u["membership"], "icon": url(u["icon"]),
		"active": bool(u["active"]), "about": u["about"]} for u in others[(no - 1) * size:no * size]]}


def wall_query(p, up, url):
	authed(p)
	return {"status": 1, "data": [{"id": u["id"], "name": u["name"], "gender": u["gender"], "icon": url(u["icon"]),
		"age": u["age"], "country": u["country"], "city": u["city"]} for u in (U[i] for i in WALL)]}


def wall_add(p, up, url):
	u = authed(p)
	if u["gold"] < 10:
		raise Bad("not enough gold")
	u["gold"] -= 10
	if u["id"] in WALL:
		WALL.remove(u["id"])
	WALL.insert(0, u["id"])
	return {"status": 1, "balance": u["gold"]}


def user_base(p, up, url):
	user(p)
	f = user(p, "friendId")
	data = {k: f[k] for k in PROFILE}
	data["icon"] = url(f["icon"])
	return {"status": 1, "data": data}


def album_get(p, up, url):
	user(p)
	f = user(p, "friendId")
	return {"status": 1, "data": [{"id": a["id"], "photos": [{"id": ph["id"], "url": url(ph["url"])}
		for ph in a["photos"]]} for a in f["albums"]]}


def favor_add(p, up, url):
	u = authed(p)
	f = user(p, "favorId")
	if f is u:
		raise Bad("cannot favour yourself")
	if (u["id"], f["id"]) not in FAVORS:
		FAVORS.add((u["id"], f["id"]))
		queue(NOTICES, f["id"], u["id"], u["name"] + " added you to favourites")
	return {"status": 1}


def manage_stop(p, up, url):
	u = authed(p)
	t = to_int(need(p, "type"), "type")
	BLOCKS[(u["id"], user(p, "friendId")["id"])] = t
	return {"status": 1}


def manage_report(p, up, url):
	u = authed(p)
	REPORTS.append((u["id"], user(p, "friendId")["id"]))
	return {"status": 1}


def friend_add(p, up, url):
	u, f = user(p, "id"), user(p, "fid")
	if f is u:
		raise Bad("cannot befriend yourself")
	pair = frozenset((u["id"], f["id"]))
	if pair in FRIENDS:
		return {"status": 2}
	FRIENDS.add(pair)
	return {"status": 1, "fid": f["id"], "name": f["name"], "lastContent": "", "active": bool(f["active"])}


def gold_search(p, up, url):
	uid = p.get("userId", "").strip() or p.get("id", "").strip()
	if uid not in U:
		raise Bad("unknown user " + uid)
	return {"status": 1, "data": {"gold": U[uid]["gold"]}}


def store(up, prefix, tag):
	"""Keeps the uploaded "icon" file; returns the name to hand out (with its size tag)."""
	if "icon" not in up:
		raise Bad("missing icon")
	filename, ctype, data = up["icon"]
	if not data:
		raise Bad("empty icon")
	ext = os.path.splitext(filename)[1].lower()
	ext = ext if re.fullmatch(r"\.[a-z0-9]{1,5}", ext) else ".jpg"
	name = "%s-%d" % (prefix, next_id())
	FILES[name + ext] = (data, ctype or "image/jpeg")
	return name + tag + ext


def album_upload2(p, up, url):
	u = user(p)
	aid = need(p, "albumId")
	name = store(up, "photo" + u["id"], "_p320")
	album = next((a for a in u["albums"] if a["id"] == aid), None)
	if album is None:
		album = {"id": aid, "photos": []}
		u["albums"].append(album)
	album["photos"].append({"id": str(next_id()), "url": name})
	return {"status": 1}


def user_login(p, up, url):
	u = user(p)
	tok = secrets.token_hex(16)
	TOKENS.setdefault(u["id"], []).append(tok)
	return {"status": 1, "data": {"id": u["id"], "token": tok, "name": u["name"], "gender": u["gender"],
		"icon": url(u["icon"]), "membership": u["membership"], "role": u["role"], "gold": u["gold"],
		"iconTag": 0 if u["icon"] else 1}}


def user_icon(p, up, url):
	u = user(p)
	u["icon"] = store(up, "icon" + u["id"], "_i200")
	return {"status": 1, "data": {"icon": url(u["icon"])}}


def user_update(p, up, url):
	u = authed(p)
	key = need(p, "key")
	if key not in EDITABLE:
		raise Bad("bad key " + key)
	if "value" not in p:
		raise Bad("missing value")
	v = p["value"].strip()
	if key == "age":
		v = to_int(v, "value")
		if not 0 < v < 150:
			raise Bad("bad age")
	elif key in ENUMS:
		v = to_int(v, "value")
		if not -1 <= v < 100:
			raise Bad("bad " + key)
	elif key == "language" and v not in LANGS:
		raise Bad("bad language")
	elif key == "name" and not v:
		raise Bad("empty name")
	u[key] = v
	return {"status": 1}


def deliver(box, p, url):
	u = authed(p)
	out = []
	for m in box.pop(u["id"], []):
		s = U[m["from"]]
		out.append({"id": s["id"], "name": s["name"], "icon": url(s["icon"]), "content": m["content"], "time": m["time"]})
	return {"status": 1, "data": out}


def message_send(p, up, url):
	frm, to = user(p, "from"), user(p, "to")
	queue(INBOX, to["id"], frm["id"], need(p, "content"))
	return {"status": 1}


ROUTES = {
	"global/active": global_active, "wall/Query": wall_query, "wall/Add": wall_add, "user/base": user_base,
	"album/get": album_get, "favor/add": favor_add, "manage/Stop": manage_stop, "manage/Report": manage_report,
	"friend_add": friend_add, "gold/search": gold_search, "album/upload2": album_upload2, "user/login": user_login,
	"user/icon": user_icon, "user/update": user_update, "message/send": message_send,
	"message/new": lambda p, up, url: deliver(INBOX, p, url),
	"message/system": lambda p, up, url: deliver(NOTICES, p, url),
}


def first(qs):
	return {k: v[0] for k, v in parse_qs(qs, keep_blank_values=True).items()}


def multipart(body, ctype):
	"""Own small multipart/form-data parser: returns (fields, {name: (filename, type, bytes)})."""
	m = re.search(r'boundary="?([^";]+)"?', ctype)
	fields, files = {}, {}
	if not m:
		return fields, files
	for part in body.split(b"--" + m.group(1).encode())[1:]:
		if part.startswith(b"--"):
			break
		head, _, data = part.partition(b"\r\n\r\n")
		if data.endswith(b"\r\n"):
			data = data[:-2]
		head = head.decode("utf-8", "replace")
		name = re.search(r'\bname="([^"]*)"', head)
		if not name:
			continue
		fn = re.search(r'filename="([^"]*)"', head)
		pt = re.search(r"(?im)^content-type:\s*([^\r\n;]+)", head)
		if fn or name.group(1) == "icon":
			files[name.group(1)] = (fn.group(1) if fn else "", pt.group(1).strip() if pt else "", data)
		else:
			fields[name.group(1)] = data.decode("utf-8", "replace")
	return fields, files


class Handler(BaseHTTPRequestHandler):
	protocol_version = "HTTP/1.1"

	def log_message(self, fmt, *args):
		pass

	def body(self):
		if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
			data = b""
			while True:
				n = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
				if n == 0:
					while self.rfile.readline() not in (b"\r\n", b"\n", b""):
						pass
					return data
				data += self.rfile.read(n)
				self.rfile.readline()
		return self.rfile.read(int(self.headers.get("Content-Length") or 0))

	def send(self, code, data, ctype="application/json; charset=utf-8"):
		if not isinstance(data, bytes):
			data = json.dumps(data).encode()
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def do_GET(self):
		self.handle_call(b"")

	def do_POST(self):
		self.handle_call(self.body())

	def handle_call(self, body):
		parts = urlsplit(self.path)
		path = unquote(parts.path).strip("/")
		if path.startswith("files/"):
			with LOCK:
				f = FILES.get(re.sub(r"_[ip]\d+", "", path[6:]))
			return self.send(200, f[0], f[1]) if f else self.send(404, {"status": 0, "info": "no such file"})
		route = ROUTES.get(path)
		if route is None:
			return self.send(404, {"status": 0, "info": "unknown call " + path})
		ctype = self.headers.get("Content-Type", "")
		p, up = {}, {}
		if ctype.lower().startswith("multipart/form-data"):
			p, up = multipart(body, ctype)
		else:
			text = body.decode("utf-8", "replace").strip()
			if text.startswith("{"):
				try:
					p = {k: str(v) for k, v in json.loads(text).items()}
				except (ValueError, AttributeError):
					pass
			elif text:
				p = first(text)
		p.update(first(parts.query))  # the query string wins
		host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]

		def url(name):
			return name if not name or name.startswith("http") else "http://%s/files/%s" % (host, name)
		try:
			with LOCK:
				answer = route(p, up, url)
		except Bad as e:
			if path == "user/base":
				answer = {"status": 0, "data": {"info": str(e)}}
			else:
				answer = {"status": "0" if path == "global/active" else 0, "info": str(e)}
		self.send(200, answer)


def main():
	port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
	load_seed()
	server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
	print("listening on %d" % server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass
	server.server_close()


if __name__ == "__main__":
	main()
