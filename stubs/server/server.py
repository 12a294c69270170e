# Stand-in for the app's backend (the tourism guide server behind Constant.REQUESTURL): answers every
# request the app makes (app/zxwapp/*.do, app/resource/*.do, app/tongji2/*.do, app/rest?method=...,
# app/upload.do) from the data file beside it, and serves the pictures, audio and video that data names.
# Python 3 standard library only. Start: python3 stubs/server/server.py --port N [--state DIR]
# It prints "listening on <port>" and "state <dir>" (where feedback and uploads are stored).
import argparse
import datetime
import email.parser
import email.policy
import json
import mimetypes
import os
import re
import tempfile
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
WEEKDAYS = "一二三四五六日"
LOCK = threading.Lock()


class Store:
	"""The data file held in memory, plus the counters, messages and uploads that change at run time."""

	def __init__(self, data_path, state_dir):
		with open(data_path, encoding="utf-8") as f:
			self.d = json.load(f)
		self.state = state_dir
		self.uploads = os.path.join(state_dir, "upload")
		os.makedirs(self.uploads, exist_ok=True)
		self.messages_file = os.path.join(state_dir, "messages.jsonl")
		self.messages = []
		self.res = {r["id"]: r for r in self.d["resources"]}
		self.arts = {a["id"]: a for a in self.d["articles"]}
		self.specs = {s["id"]: s for s in self.d["specialities"]}
		self.next_album = 1

	def resources(self, type_):
		return [r for r in self.d["resources"] if r["type"] == type_]


def page(items, p):
	"""One page of items for the page / rows parameters (1-based), with the exact total; None (the
	body "3") when the page holds nothing."""
	try:
		n, size = max(int(p.get("page") or 1), 1), max(int(p.get("rows") or 10), 1)
	except ValueError:
		n, size = 1, 10
	rows = items[(n - 1) * size:n * size]
	return {"total": len(items), "rows": rows} if rows else None


def pics_text(paths, kind="res"):
	"""Pictures as the JSON text the app passes between screens."""
	if kind == "res":
		return json.dumps([{"smallUrl": p, "url": p} for p in paths], ensure_ascii=False)
	return json.dumps(paths, ensure_ascii=False)


def plain_text(html):
	"""The HTML introduction as the plain summary text a list row shows."""
	return re.sub("<[^>]+>", "", html)


def resource_row(r):
	"""A list row: the detail's HTML introduction becomes plain summary text."""
	row = {k: v for k, v in r.items() if k not in ("children", "pics")}
	row["pics"] = pics_text(r.get("pics", []))
	row["info"] = plain_text(r.get("info", ""))
	return row


def matches(text, key):
	return not key or key in (text or "")


def level_rank(level):
	return (len(level), level) if level.startswith("A") else (0, level)


def plain(s):
	return s.replace("区", "").replace("县", "")


class Handler(BaseHTTPRequestHandler):
	store = None

	def log_message(self, *args):
		pass

	# ---- transport ----

	def do_GET(self):
		self.handle_any()

	def do_POST(self):
		self.handle_any()

	def read_body(self):
		return self.rfile.read(int(self.headers.get("Content-Length") or 0))

	def params(self, query):
		"""Query-string and body parameters merged (name -> list of values); files apart."""
		multi, files = parse_qs(query, keep_blank_values=True), {}
		ctype = self.headers.get("Content-Type", "")
		body = self.read_body() if self.command == "POST" else b""
		if ctype.startswith("application/x-www-form-urlencoded"):
			for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items():
				multi.setdefault(k, []).extend(v)
		elif ctype.startswith("multipart/form-data"):
			msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
				b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
			for part in msg.iter_parts():
				name = part.get_param("name", header="content-disposition")
				if part.get_filename() is not None:
					files[name] = (part.get_filename(), part.get_payload(decode=True) or b"")
				elif name:
					multi.setdefault(name, []).append(part.get_payload(decode=True).decode("utf-8", "replace"))
		return multi, files

	def handle_any(self):
		url = urlsplit(self.path)
		path = re.sub("/+", "/", url.path)
		multi, files = self.params(url.query)
		p = {k: v[0] for k, v in multi.items()}
		self.site = "http://%s/" % (self.headers.get("Host") or "localhost:%d" % self.server.server_port)
		route = ROUTES.get(path)
		if path == "/app/rest":
			route = REST.get(p.get("method", ""))
		if route:
			with LOCK:
				answer = route(self, p, multi, files)
			self.send(200, answer)
		elif path.startswith("/files/"):
			self.send_file(os.path.join(HERE, path.lstrip("/")))
		elif path.startswith("/upload/"):
			self.send_file(os.path.join(self.store.state, path.lstrip("/")))
		else:
			self.send(404, "not found")

	def send(self, code, answer):
		"""A dict or list goes out as JSON; None means nothing found and goes out as the plain body "3"."""
		if answer is None:
			answer = "3"
		if isinstance(answer, (dict, list)):
			body, ctype = json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8"
		else:
			body, ctype = str(answer).encode("utf-8"), "text/plain; charset=utf-8"
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def send_file(self, fpath):
		"""A file by GET, with a single byte range when one is asked for (audio and video players seek)."""
		fpath = os.path.realpath(fpath)
		roots = (os.path.realpath(os.path.join(HERE, "files")), os.path.realpath(self.store.uploads))
		if not fpath.startswith(tuple(r + os.sep for r in roots)) or not os.path.isfile(fpath):
			return self.send(404, "not found")
		with open(fpath, "rb") as f:
			data = f.read()
		start, end, code = 0, len(data) - 1, 200
		m = re.match(r"bytes=(\d*)-(\d*)$", self.headers.get("Range", ""))
		if m and data and (m.group(1) or m.group(2)):
			if m.group(1):
				start, end = int(m.group(1)), min(int(m.group(2) or end), end)
			else:
				start = max(len(data) - int(m.group(2)), 0)
			code = 206
		self.send_response(code)
		self.send_header("Content-Type", mimetypes.guess_type(fpath)[0] or "application/octet-stream")
		self.send_header("Accept-Ranges", "bytes")
		if code == 206:
			self.send_header("Content-Range", "bytes %d-%d/%d" % (start, end, len(data)))
		self.send_header("Content-Length", str(max(end - start + 1, 0)))
		self.end_headers()
		self.wfile.write(data[start:end + 1])

	def absolute(self, path):
		return path if "://" in path else self.site + path

	# ---- configuration ----

	def base(self, p, multi, files):
		cfg = self.store.d["config"]
		today = datetime.date.today()
		weather = []
		for i, w in enumerate(cfg["weather"]):
			day = today + datetime.timedelta(days=i)
			weather.append(dict(w, tdate=w.get("tdate") or "%s  星期%s" % (
				day.strftime("%Y年%m月%d日"), WEEKDAYS[day.weekday()])))
		return {"indexImages": cfg["indexImages"], "complaintPhone": cfg["complaintPhone"],
				"weather": weather, "siteurl": self.site}

	def version(self, p, multi, files):
		v = dict(self.store.d["version"])
		v["url"] = self.absolute(v["url"])
		return v

	# ---- articles ----

	def article_list(self, p, multi, files):
		channel = p.get("channel", "")
		channels = [channel] + self.store.d["subchannels"].get(channel, [])
		items = [a for a in self.store.d["articles"] if a["channel"] in channels and matches(a["title"], p.get("key"))]
		items.sort(key=lambda a: a["addtime"], reverse=True)
		rows = [{k: v for k, v in a.items() if k != "content"} for a in items]
		return page(rows, p)

	def article_detail(self, p, multi, files):
		a = self.store.arts.get(p.get("id", ""))
		if not a:
			return None
		a["views"] += 1
		return dict(a, content=a["content"].replace("{site}", self.site))

	# ---- resources ----

	def resource_list(self, p, multi, files):
		type_ = p.get("type", "")
		items = [r for r in self.store.resources(type_) if matches(r["name"], p.get("key"))
				and (not p.get("scenery") or r.get("scenery") == p["scenery"])
				and (not p.get("region") or r.get("region", "").startswith(p["region"]))
				and (not p.get("resourcelevel") or r.get("resourcelevel") == p["resourcelevel"])]
		sortname = p.get("sortname", "")
		if sortname.endswith("resourceLevel"):
			items.sort(key=lambda r: level_rank(r.get("resourcelevel", "")), reverse=p.get("order") != "asc")
		elif sortname.endswith("exponent"):
			items.sort(key=lambda r: float(r.get("exponent") or 0), reverse=p.get("order") != "asc")
		if p.get("way") == "simple":
			rows = [{"id": r["id"], "name": r["name"]} for r in items]
		else:
			rows = [resource_row(r) for r in items]
		return page(rows, p)

	def resource_detail(self, p, multi, files):
		r = self.store.res.get(p.get("id", ""))
		if not r:
			return None
		r["views"] += 1
		detail = {k: "" for k in ("phone", "address", "info", "tags", "x", "y", "streagy")}
		detail.update(resource_row(r))
		return detail

	def praise(self, p, multi, files):
		id_ = p.get("id", "")
		item = self.store.arts.get(id_) if p.get("type") == "news" else self.store.res.get(id_) or self.store.specs.get(id_)
		if not item:
			return {"success": False, "msg": "没有找到要点赞的内容"}
		item["praise"] += 1
		return {"success": True, "msg": "点赞成功", "praise": item["praise"]}

	def children(self, p, multi, files):
		r = self.store.res.get(p.get("sid", ""))
		rows = [c for c in (r or {}).get("children", []) if matches(c["name"], p.get("key"))]
		return page(rows, p)

	def groups(self, items, type_):
		"""The two category groups (type_01, type_02) of a resource type, counted over items."""
		out = {}
		for n, g in enumerate(self.store.d["levels"].get(type_, [])[:2]):
			stype = [{"resourcelevel": code, "resourcelevelName": name,
					"count": str(sum(1 for r in items if r.get("resourcelevel") == code))} for code, name in g["levels"]]
			out["type_0%d" % (n + 1)] = {"name": g["name"], "count": str(sum(int(s["count"]) for s in stype)), "stype": stype}
		return out

	def list_by_scenery(self, p, multi, files):
		type_ = TYPEIDS.get(p.get("typeid", ""), "")
		if type_ not in self.store.d["levels"]:
			return None
		rows = []
		for s in self.store.resources("scenery"):
			g = self.groups([r for r in self.store.resources(type_) if r.get("scenery") == s["id"]], type_)
			rows.append({"id": s["id"], "logosmall": s["logosmall"], "name": s["name"], "longitude": s["x"],
						"latitude": s["y"], "exponent": s["exponent"], "resourcelevel": s["resourcelevel"],
						"maxbearing": s.get("maxBearing", ""), "type": [g]})
		rows.sort(key=lambda row: -sum(int(v["count"]) for v in row["type"][0].values()))
		return page(rows, p)

	def list_by_country(self, p, multi, files):
		type_ = TYPEIDS.get(p.get("typeid", ""), "")
		if type_ not in self.store.d["levels"]:
			return None
		items = self.store.resources(type_)
		rows = []
		for town in self.store.d["towns"]:
			g = self.groups([r for r in items if r.get("region", "").startswith(town["region"])], type_)
			countrys = []
			for c in town["countrys"]:
				cg = self.groups([r for r in items if r.get("region", "").startswith(c["region"])], type_)
				countrys.append({"region": c["region"], "countryName": c["countryName"], "count1": cg["type_01"]["count"],
								"count2": cg["type_02"]["count"], "type": [cg]})
			rows.append({"region": town["region"], "countryName": town["countryName"],
						"count1": g["type_01"]["count"], "count1Name": g["type_01"]["name"],
						"count2": g["type_02"]["count"], "count2Name": g["type_02"]["name"], "countrys": countrys})
		return {"total": len(rows), "rows": rows}

	def specialities(self, p, multi, files):
		kind = "dining" if p.get("method") == "speDiningList" else "shopping"
		rows = [dict(s, pics=pics_text(s["pics"]), info=plain_text(s["info"])) for s in self.store.d["specialities"]
				if s["kind"] == kind and matches(s["name"], p.get("key"))]
		return page(rows, p)

	# ---- panoramas, aerial, album ----

	def panoramas(self, p, multi, files):
		rows = [dict(x, address720=self.absolute(x["address720"])) for x in self.store.d["panoramas"]
				if matches(x["name"], p.get("key"))]
		return page(rows, p)

	def aerial_videos(self, p, multi, files):
		rows = [x for x in self.store.d["aerialvideos"] if matches(x["name"], p.get("key"))]
		return page(rows, p)

	def picture_sets(self, p, multi, files):
		sets = self.store.d["aerialphotos"] if p.get("type") == "aerial" else self.store.d["albums"]
		rows = [dict(x, pics=pics_text(x["pics"], "set")) for x in reversed(sets) if matches(x["title"], p.get("key"))]
		return page(rows, p)

	def upload(self, p, multi, files):
		name, data = files.get("Filedata", ("", b""))
		if not data:
			return {"msg": ""}
		ext = os.path.splitext(name)[1].lower()
		ext = ext if re.match(r"^\.[a-z0-9]{1,5}$", ext) else ".jpg"
		stored = datetime.datetime.now().strftime("%Y%m%d%H%M%S") + uuid.uuid4().hex[:8] + ext
		with open(os.path.join(self.store.uploads, stored), "wb") as f:
			f.write(data)
		return {"msg": "upload/" + stored}

	def bind_scenery(self, p, multi, files):
		urls = [u for u in multi.get("url", []) if u]
		scenery = self.store.res.get(p.get("dataid", ""))
		known = all(u.startswith("upload/") and os.path.isfile(os.path.join(self.store.state, u)) for u in urls)
		if not urls or not known or not scenery or scenery["type"] != "scenery" or not p.get("title"):
			return None
		title = p["title"]
		self.store.d["albums"].append({"id": "u%d" % self.store.next_album, "title": title, "dataid": scenery["id"],
									"lurl": urls[0], "url": urls[0], "pics": [{"url": u, "title": title} for u in urls]})
		self.store.next_album += 1
		return {"state": "success"}

	# ---- journeys ----

	def lines(self, p, multi, files):
		def fits(line):
			if p.get("region") and not any(p["region"] in plain(r) for r in line["regions"]):
				return False
			names = [s["name"] for d in line["journeyDays"] for s in d["journeyResources"] if s["type"] == "scenery"]
			if p.get("scenery") and p["scenery"] not in names:
				return False
			price = p.get("price", "")
			if price.endswith("+") and line["price"] < float(price[:-1]):
				return False
			if "," in price:
				low, high = price.split(",", 1)
				if not float(low) <= line["price"] <= float(high):
					return False
			elif price and not price.endswith("+") and line["price"] > float(price):
				return False
			if p.get("days") and line["days"] != p["days"]:
				return False
			wanted = [int(n) for n in re.findall(r"\d+", p.get("pernum", ""))]
			if wanted and (wanted[-1] < line["pernum"][0] or wanted[0] > line["pernum"][1]):
				return False
			return True
		rows = []
		for line in self.store.d["journeys"]:
			try:
				ok = fits(line)
			except ValueError:
				ok = False
			if ok:
				stops = [s["name"] for d in line["journeyDays"] for s in d["journeyResources"]]
				rows.append({"id": line["id"], "name": line["name"], "days": line["days"], "image": line["image"],
							"price": line["price"], "destination": "、".join(stops)})
		return {"total": len(rows), "rows": rows}

	def line_detail(self, p, multi, files):
		for line in self.store.d["journeys"]:
			if line["id"] == p.get("id"):
				return line
		return None

	# ---- feedback ----

	def message_save(self, p, multi, files):
		phone, note = p.get("telphone", "").strip(), p.get("note", "").strip()
		if not phone or not note:
			return {"state": "error", "msg": "联系方式或留言内容不能为空"}
		msg = {"id": len(self.store.messages) + 1, "telphone": phone, "note": note,
			"addtime": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")}
		self.store.messages.append(msg)
		with open(self.store.messages_file, "a", encoding="utf-8") as f:
			f.write(json.dumps(msg, ensure_ascii=False) + "\n")
		return {"state": "success"}


TYPEIDS = {"1": "hotel", "2": "recreation"}
ROUTES = {
	"/app/zxwapp/base.do": Handler.base,
	"/app/zxwapp/version.do": Handler.version,
	"/app/zxwapp/articleList.do": Handler.article_list,
	"/app/zxwapp/articleDetail.do": Handler.article_detail,
	"/app/zxwapp/line.do": Handler.lines,
	"/app/zxwapp/lineDetail.do": Handler.line_detail,
	"/app/zxwapp/messageSave.do": Handler.message_save,
	"/app/resource/resoureList.do": Handler.resource_list,
	"/app/resource/resoureDetail.do": Handler.resource_detail,
	"/app/resource/praise.do": Handler.praise,
	"/app/tongji2/resoureListByScenery.do": Handler.list_by_scenery,
	"/app/tongji2/resoureListByCountry.do": Handler.list_by_country,
	"/app/upload.do": Handler.upload,
}
REST = {
	"childlist": Handler.children,
	"speDiningList": Handler.specialities,
	"speShoppingList": Handler.specialities,
	"fullscenerylist": Handler.panoramas,
	"aeriallist": Handler.aerial_videos,
	"piclistbyname": Handler.picture_sets,
	"praise": Handler.praise,
	"bindscenery": Handler.bind_scenery,
}


def main():
	ap = argparse.ArgumentParser(description="Stand-in backend for the app")
	ap.add_argument("--port", type=int, default=8080)
	ap.add_argument("--state", default=None, help="writable directory for feedback and uploads (default: a new temp dir)")
	args = ap.parse_args()
	state = args.state or tempfile.mkdtemp(prefix="tulufan-server-")
	os.makedirs(state, exist_ok=True)
	Handler.store = Store(os.path.join(HERE, "data.json"), state)
	server = ThreadingHTTPServer(("localhost", args.port), Handler)
	server.daemon_threads = True
	print("listening on %d" % server.server_port, flush=True)
	print("state %s" % os.path.abspath(state), flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	main()
