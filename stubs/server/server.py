#!/usr/bin/env python3
"""A stand-in for the app's servers, which can't be had: it answers the app's requests from data.json.

Usage: server.py OUTDIR   (OUTDIR as made by make-env.sh: stub-cert.pem and stub-key.pem; start.sh runs this)

It listens on port 443 (TLS, with the certificate that names every host of the app) and on port 80 (plain) of
the loopback address in OUTDIR/ip (127.0.0.1 unless STUB_IP said otherwise). A hosts file maps the app's hosts to this machine, so a request is routed by its path and method, not
by its host; links in the answers are built on the host that the request named. Each answer is computed from
the request and the state, which starts as data.json; writes (lists, sign-in data, avatar, reports, tokens)
change the state in memory only.

For tests and runs:
  GET  /_stub/ping    "ok" once the server answers
  GET  /_stub/state   the state as JSON (what the app wrote: reports, update_requests, push_tokens, pings,
                      video_views, subscriptions, lists, users)
  POST /_stub/state   a JSON object merged into the state, e.g. {"status": {"closed": true}},
                      {"changelog": {"latestVersionCode": 1400}}, {"failing": ["/homecache.json"]}
                      (every path in "failing" is answered with 503), {"denied": ["/secure/titles/1"]}
                      (every path in "denied" is answered with 401)
  POST /_stub/reset   the state read afresh from data.json
"""

import html
import json
import os
import re
import signal
import ssl
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.join(HERE, "data.json")
SCRIPT_FILE = os.path.join(HERE, "control-24.js")

lock = threading.RLock()
state = {}
files = {}  # uploaded avatars: path -> (content type, bytes)


# ---------------------------------------------------------------- state

def load():
    global state
    with open(DATA_FILE, encoding="utf-8") as f:
        data = json.load(f)
    for key, empty in (("reports", []), ("update_requests", []), ("push_tokens", {}), ("pings", {}),
                       ("video_views", {}), ("subscriptions", []), ("failing", []), ("denied", [])):
        data.setdefault(key, empty)
    normalize(data)
    state = data
    files.clear()


def normalize(data):
    """List items may be written as bare title ids; each becomes an item with its own pivot id and order."""
    pivots = [i["pivot_id"] for lst in data["lists"] for i in lst["items"] if isinstance(i, dict)]
    next_pivot = max(pivots, default=0) + 1
    for lst in data["lists"]:
        items = []
        for order, item in enumerate(lst["items"]):
            if not isinstance(item, dict):
                item = {"pivot_id": next_pivot, "title_id": item, "order": order, "created_at": lst["updated_at"]}
                next_pivot += 1
            items.append(item)
        lst["items"] = items


def merge(target, patch):
    for key, value in patch.items():
        if isinstance(value, dict) and isinstance(target.get(key), dict):
            merge(target[key], value)
        else:
            target[key] = value


def now(days=0):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(time.time() + days * 86400))


def to_int(value):
    try:
        return int(float(value))
    except (TypeError, ValueError):
        return None


def find(items, item_id):
    return next((x for x in items if x["id"] == item_id), None)


def title_by_id(title_id):
    return find(state["titles"], to_int(title_id))


def user_by_id(user_id):
    return find(state["users"], to_int(user_id))


def watchlist_of(user):
    return next((l for l in state["lists"] if l["user_id"] == user["id"] and l["system"] and l["name"] == "watchlist"),
                None)


def all_videos():
    """Every video of the data with its title, season number and episode number (0 and 0 for a title's own)."""
    for t in state["titles"]:
        for v in t.get("videos", []):
            yield t, 0, 0, v
        for s in t.get("seasons", []):
            for e in s["episodes"]:
                for v in e.get("videos", []):
                    yield t, s["number"], e["episode_number"], v


# ---------------------------------------------------------------- requests and replies

class Reply:
    def __init__(self, status, body, ctype, headers=None):
        self.status, self.body, self.ctype, self.headers = status, body, ctype, headers or {}


def json_reply(obj, status=200):
    return Reply(status, json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")


def text_reply(text, status=200, ctype="text/plain; charset=utf-8"):
    return Reply(status, text.encode("utf-8"), ctype)


def html_reply(title, body, status=200):
    page = ('<!doctype html>\n<html><head><meta charset="utf-8">'
            '<meta name="viewport" content="width=device-width, initial-scale=1">'
            f'<title>{html.escape(title)}</title></head>\n<body>\n{body}\n</body></html>\n')
    return text_reply(page, status, "text/html; charset=utf-8")


def error(status, message):
    return json_reply({"status": "error", "message": message}, status)


class Request:
    def __init__(self, handler, scheme, body):
        url = urlsplit(handler.path)
        self.path = url.path
        self.query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.headers = handler.headers
        self.host = handler.headers.get("Host") or "localhost"
        self.scheme = scheme
        self.body = body
        self.fields = self.parse_fields()
        override = handler.headers.get("X-HTTP-Method-Override") or self.fields.get("_method")
        self.method = (override or handler.command).upper()
        if self.method == "HEAD":
            self.method = "GET"

    def parse_fields(self):
        """The body as a dict: a JSON object, or a form; {} for anything else."""
        ctype = self.headers.get("Content-Type") or ""
        text = self.body.decode("utf-8", "replace")
        if "application/x-www-form-urlencoded" in ctype:
            return {k: v[0] for k, v in parse_qs(text, keep_blank_values=True).items()}
        if "multipart/" in ctype or not text.strip():
            return {}
        try:
            value = json.loads(text)
        except ValueError:
            return {}
        return value if isinstance(value, dict) else {}

    def url(self, path):
        """An absolute link on the host that this request named."""
        if path is None or path.startswith("http"):
            return path
        return f"{self.scheme}://{self.host}/{path.lstrip('/')}"


# ---------------------------------------------------------------- JSON shapes

def genre_json(gid, kind):
    g = find(state[kind], gid)
    return dict(g, type=kind[:-1]) if g else None


def title_json(req, t):
    """A title's own fields (as in lists, browse, home and related)."""
    out = {k: v for k, v in t.items() if k not in ("genres", "keywords", "credits", "seasons", "videos")}
    out["type"] = "title"
    out.setdefault("is_ready", 1)
    out["poster"] = req.url(t.get("poster") or f"/images/title-{t['id']}-poster.png")
    out["backdrop"] = req.url(t.get("backdrop") or f"/images/title-{t['id']}-backdrop.png")
    out["season_count"] = len(t.get("seasons", []))
    out["episode_count"] = sum(len(s["episodes"]) for s in t.get("seasons", []))
    return out


def season_json(req, t, s):
    return {"id": s["id"], "number": s["number"], "title_id": t["id"], "name": s.get("name"),
            "overview": s.get("overview"), "release_date": s.get("release_date"),
            "poster": req.url(s.get("poster") or f"/images/season-{s['id']}-poster.png"),
            "episode_count": len(s["episodes"])}


def episode_json(req, t, s, e):
    return {"id": e["id"], "name": e.get("name"), "description": e.get("description"),
            "release_date": e.get("release_date"),
            "poster": req.url(e.get("poster") or f"/images/episode-{e['id']}-poster.png"),
            "title_id": t["id"], "season_id": s["id"], "season_number": s["number"],
            "episode_number": e["episode_number"]}


def video_json(t, season, episode, v):
    return {"id": v["id"], "name": v["name"], "url": v["url"], "type": v.get("type", "embed"),
            "category": v.get("category", "full"), "thumbnail": v.get("thumbnail"), "title_id": t["id"],
            "season": season, "episode": episode, "template": v.get("template", 0), "user_id": v.get("user_id")}


def person_json(req, p):
    out = dict(p)
    out["poster"] = req.url(p.get("poster") or f"/images/person-{p['id']}-poster.png")
    return out


def credit_json(req, t, index, c):
    p = find(state["people"], c["person"])
    return {"id": p["id"], "name": p["name"], "poster": person_json(req, p)["poster"],
            "pivot": {"id": t["id"] * 1000 + index + 1, "person_id": p["id"], "creditable_id": t["id"],
                      "character": c.get("character"), "job": c.get("job"), "department": c.get("department"),
                      "order": index}}


def full_title_json(req, t):
    out = title_json(req, t)
    out["genres"] = [g for g in (genre_json(i, "genres") for i in t.get("genres", [])) if g]
    out["keywords"] = [g for g in (genre_json(i, "keywords") for i in t.get("keywords", [])) if g]
    out["credits"] = [credit_json(req, t, i, c) for i, c in enumerate(t.get("credits", []))]
    out["seasons"] = [season_json(req, t, s) for s in t.get("seasons", [])]
    out["videos"] = [video_json(t, 0, 0, v) for v in t.get("videos", [])]
    out["images"] = []
    out["season"] = None
    return out


def list_json(lst):
    out = {k: lst[k] for k in ("id", "name", "description", "public", "system", "user_id", "auto_update",
                               "created_at", "updated_at")}
    out["items_count"] = len(lst["items"])
    return out


def list_with_items(req, lst):
    """{list, items:{data}}: the list and its titles, each with its pivot, sorted by sortBy (pivot.order or
    pivot.created_at) and sortDir."""
    rows = []
    for item in lst["items"]:
        t = title_by_id(item["title_id"])
        if t:
            row = title_json(req, t)
            row["pivot"] = {"id": item["pivot_id"], "order": item["order"], "created_at": item["created_at"]}
            rows.append(row)
    field = req.query.get("sortBy", "pivot.order").replace("pivot.", "")
    if field in ("order", "created_at"):
        rows.sort(key=lambda row: row["pivot"][field], reverse=req.query.get("sortDir") == "desc")
    return {"list": list_json(lst), "items": {"current_page": 1, "data": rows, "total": len(rows),
                                              "next_page_url": None, "prev_page_url": None}}


def user_json(req, u):
    wl = watchlist_of(u)
    out = {k: u.get(k) for k in ("id", "email", "display_name", "first_name", "last_name", "confirmed",
                                 "created_at")}
    out["avatar"] = req.url(u.get("avatar"))
    out["watchlist_id"] = wl["id"] if wl else 0
    return out


# ---------------------------------------------------------------- documents and pings

def status_doc(req):
    return json_reply(state["status"])


def notice_doc(req):
    return json_reply(state["notice"])


def changelog_doc(req):
    doc = dict(state["changelog"])
    doc["url"] = req.url(doc.get("url"))
    return json_reply(doc)


def control_script(req):
    with open(SCRIPT_FILE, encoding="utf-8") as f:
        return text_reply(f.read(), ctype="application/javascript; charset=utf-8")


def ping(req, name):
    pings = state["pings"]
    pings[name] = pings.get(name, 0) + 1
    return json_reply({"status": "ok", "count": pings[name]})


def up_video(req):
    vid = to_int(req.query.get("id"))
    if not any(v["id"] == vid for _, _, _, v in all_videos()):
        return error(404, "Video bulunamadı.")
    views = state["video_views"]
    views[str(vid)] = views.get(str(vid), 0) + 1
    return json_reply({"status": "ok", "views": views[str(vid)]})


def hls_sources(req):
    """The HLS host's answer for an embed's sources: the playlist to play and a download hash."""
    return json_reply({"stream_data": {"file": req.url(f"/hls/{req.path.rsplit('/', 1)[-1]}/master.m3u8"),
                                       "hash": "stub"}})


def push_token(req):
    token, uid = req.query.get("t"), req.query.get("id")
    if not token or to_int(uid) is None:
        return error(400, "Eksik bilgi.")
    state["push_tokens"][str(to_int(uid))] = token
    return json_reply({"status": "success"})


def subscription_get(req):
    uid = to_int(req.query.get("uid"))
    sub = next((s for s in state["subscriptions"] if s["user_id"] == uid and s["ends_at"] > now()), None)
    return json_reply(sub)  # null: no subscription


def subscription_put(req):
    """Called by the app after the store has accepted a purchase; records 30 days."""
    uid = to_int(req.query.get("uid"))
    if not user_by_id(uid):
        return error(404, "Kullanıcı bulunamadı.")
    sub = {"id": len(state["subscriptions"]) + 1, "user_id": uid, "plan_id": 1, "ends_at": now(30)}
    state["subscriptions"].append(sub)
    return json_reply(sub)


# ---------------------------------------------------------------- home, search, titles, people

def homecache(req):
    rows = []
    for row in state["home"]:
        items = [title_json(req, t) for t in map(title_by_id, row.get("titles", [])) if t]
        for eid in row.get("episodes", []):
            for t in state["titles"]:
                for s in t.get("seasons", []):
                    for e in s["episodes"]:
                        if e["id"] == eid:
                            items.append({"id": e["id"], "type": "episode",
                                          "name": f"{t['name']} {s['number']}. Sezon {e['episode_number']}. Bölüm",
                                          "description": e.get("name"),
                                          "poster": episode_json(req, t, s, e)["poster"],
                                          "title_id": str(t["id"]), "season_number": str(s["number"]),
                                          "episode_number": str(e["episode_number"])})
        for nid in row.get("news", []):
            n = find(state["news"], nid)
            if n:
                items.append({"id": n["id"], "type": "news", "name": n["name"], "description": n.get("description"),
                              "poster": req.url(n.get("poster") or f"/images/news-{n['id']}-poster.png")})
        rows.append({"name": row["name"], "items": items})
    return json_reply({"lists": rows})


def templatecache(req):
    return json_reply(state["templates"])


def search(req, kind, query):
    """Titles whose names hold every word of the query; meili answers in hits, search in results."""
    words = unquote(query).casefold().split()
    items = []
    for t in state["titles"]:
        names = " ".join(t.get(k) or "" for k in ("name", "original_title", "name_english")).casefold()
        if words and all(w in names for w in words):
            items.append({"id": t["id"], "name": t["name"], "type": "title", "is_series": t.get("is_series", False),
                          "is_ready": t.get("is_ready", 1), "year": t.get("year"),
                          "poster": title_json(req, t)["poster"]})
    return json_reply({"results": items if kind == "search" else [], "hits": items if kind == "meili" else []})


def browse(req):
    """secure/titles with the filters FilterFactory sends; pages link as "/?page=N", as the app appends them."""
    q = req.query
    found = list(state["titles"])
    if q.get("onlyStreamable") == "true":
        found = [t for t in found if t.get("is_ready", 1) == 1]
    if q.get("type") in ("series", "movie"):
        found = [t for t in found if t.get("is_series", False) == (q["type"] == "series")]
    for param, kind in (("genre", "genres"), ("tag", "keywords")):
        if q.get(param):
            wanted = set(q[param].split(","))
            found = [t for t in found
                     if any(g and g["name"] in wanted for g in (genre_json(i, kind) for i in t.get(kind, [])))]
    for param, field in (("released", "year"), ("score", "rating")):
        if q.get(param):
            low, _, high = q[param].partition(",")
            try:
                low, high = float(low or "-inf"), float(high or "inf")
            except ValueError:
                return error(422, f"{param} geçersiz.")
            found = [t for t in found if low <= float(t.get(field) or 0) <= high]
    field, _, direction = q.get("order", "popularity:desc").partition(":")
    field = "rating" if field == "score" else field

    def key(t):
        value = t.get(field)
        try:
            return 0, float(value or 0), ""
        except ValueError:
            return 1, 0, str(value).casefold()
    found.sort(key=key, reverse=direction != "asc")
    per_page = max(1, to_int(q.get("perPage")) or 16)
    page = max(1, to_int(q.get("page")) or 1)
    start = (page - 1) * per_page
    return json_reply({"pagination": {
        "current_page": page, "per_page": per_page, "total": len(found),
        "last_page": max(1, -(-len(found) // per_page)),
        "data": [title_json(req, t) for t in found[start:start + per_page]],
        "next_page_url": f"/?page={page + 1}" if start + per_page < len(found) else None,
        "prev_page_url": f"/?page={page - 1}" if page > 1 else None}})


def title(req, title_id):
    """{title}; with seasonNumber (skip, take) also that season's episodes, with episodeNumber that episode's
    videos in place of the title's own."""
    t = title_by_id(title_id)
    if not t:
        return error(404, "Anime bulunamadı.")
    out = full_title_json(req, t)
    season_number = to_int(req.query.get("seasonNumber")) or 0
    episode_number = to_int(req.query.get("episodeNumber")) or 0
    if season_number:
        s = next((s for s in t.get("seasons", []) if s["number"] == season_number), None)
        if not s:
            return error(404, "Sezon bulunamadı.")
        skip = to_int(req.query.get("skip")) or 0
        take = to_int(req.query.get("take")) or 0
        episodes = s["episodes"][skip:skip + take] if take > 0 else s["episodes"][skip:]
        out["season"] = season_json(req, t, s)
        out["season"]["episodes"] = [episode_json(req, t, s, e) for e in episodes]
        if episode_number:
            e = next((e for e in s["episodes"] if e["episode_number"] == episode_number), None)
            if not e:
                return error(404, "Bölüm bulunamadı.")
            out["videos"] = [video_json(t, s["number"], e["episode_number"], v) for v in e.get("videos", [])]
    return json_reply({"title": out})


def related(req, title_id):
    """{titles}: the others that share genres with it, most shared first."""
    t = title_by_id(title_id)
    if not t:
        return error(404, "Anime bulunamadı.")
    mine = set(t.get("genres", []))
    scored = [(len(mine & set(o.get("genres", []))), o.get("popularity", 0), o) for o in state["titles"]
              if o["id"] != t["id"] and mine & set(o.get("genres", []))]
    scored.sort(key=lambda x: (x[0], x[1]), reverse=True)
    limit = to_int(req.query.get("limit")) or 10
    return json_reply({"titles": [title_json(req, o) for _, _, o in scored[:limit]]})


def person(req, person_id):
    p = find(state["people"], to_int(person_id))
    if not p:
        return error(404, "Sanatçı bulunamadı.")
    known = [title_json(req, t) for t in state["titles"] if any(c["person"] == p["id"] for c in t.get("credits", []))]
    return json_reply({"person": person_json(req, p), "knownFor": known})


def update_request(req):
    t = title_by_id(req.query.get("id"))
    if not t:
        return text_reply("status_error")
    state["update_requests"].append({"title_id": t["id"], "at": now()})
    return text_reply("status_ok")


def report_episode(req):
    q = req.query
    t = title_by_id(q.get("tid"))
    s = t and next((s for s in t.get("seasons", []) if s["number"] == to_int(q.get("sid"))), None)
    e = s and next((e for e in s["episodes"] if e["episode_number"] == to_int(q.get("eid"))), None)
    if not e or not q.get("n"):
        return text_reply("status_error")
    state["reports"].append({"reason": q["n"], "title_id": t["id"], "season": s["number"],
                             "episode": e["episode_number"], "at": now()})
    return text_reply("status_ok")


# ---------------------------------------------------------------- lists

def lists_of_user(req):
    uid = to_int(req.query.get("userId"))
    found = [l for l in state["lists"] if l["user_id"] == uid]
    return json_reply({"pagination": {"current_page": 1, "data": [list_json(l) for l in found], "total": len(found),
                                      "next_page_url": None, "prev_page_url": None}})


def apply_details(lst, details):
    for key, names in (("name", ("name",)), ("description", ("description",)), ("public", ("public",)),
                       ("auto_update", ("auto_update", "autoUpdate"))):
        for name in names:
            if name in details and not (key == "name" and lst["system"]):
                lst[key] = details[name]
    lst["updated_at"] = now()


def list_create(req):
    details = req.fields.get("details") or {}
    uid = to_int(details.get("user_id", details.get("userId")))
    if not user_by_id(uid):
        return error(422, "Kullanıcı bulunamadı.")
    if not (details.get("name") or "").strip():
        return error(422, "Liste adı gerekli.")
    lst = {"id": max((l["id"] for l in state["lists"]), default=0) + 1, "user_id": uid, "name": "",
           "description": "", "public": False, "system": False, "auto_update": None, "created_at": now(),
           "updated_at": now(), "items": []}
    apply_details(lst, details)
    state["lists"].append(lst)
    set_items(lst, req.fields.get("items") or [])
    return json_reply({"status": "success", "list": list_json(lst)})


def lists_delete(req):
    ids = [to_int(i) for i in req.fields.get("listIds") or []]
    if any(l["id"] in ids and l["system"] for l in state["lists"]):
        return error(403, "Sistem listeleri silinemez.")
    gone = [l for l in state["lists"] if l["id"] in ids]
    if not gone:
        return error(404, "Liste bulunamadı.")
    state["lists"] = [l for l in state["lists"] if l not in gone]
    return json_reply({"status": "success", "deleted": [l["id"] for l in gone]})


def list_get(req, list_id):
    lst = find(state["lists"], to_int(list_id))
    return json_reply(list_with_items(req, lst)) if lst else error(404, "Liste bulunamadı.")


def set_items(lst, wanted):
    """The list's items become the given titles ({id, type} or ids) in that order; kept items keep their pivot.
    An {id, type} whose type is not "title" names nothing that can be stored and is left out."""
    kept = {item["title_id"]: item for item in lst["items"]}
    next_pivot = max((i["pivot_id"] for l in state["lists"] for i in l["items"]), default=0) + 1
    items = []
    for entry in wanted:
        tid = to_int(entry.get("id") if isinstance(entry, dict) else entry)
        if isinstance(entry, dict) and entry.get("type") != "title":
            continue
        if not title_by_id(tid) or any(i["title_id"] == tid for i in items):
            continue
        item = kept.get(tid)
        if not item:
            item = {"pivot_id": next_pivot, "title_id": tid, "created_at": now()}
            next_pivot += 1
        item["order"] = len(items)
        items.append(item)
    lst["items"] = items


def list_update(req, list_id):
    lst = find(state["lists"], to_int(list_id))
    if not lst:
        return error(404, "Liste bulunamadı.")
    apply_details(lst, req.fields.get("details") or {})
    if req.fields.get("items") is not None:
        set_items(lst, req.fields["items"])
    return json_reply(list_with_items(req, lst))


def list_delete(req, list_id):
    req.fields["listIds"] = [list_id]
    return lists_delete(req)


def list_add(req, list_id):
    lst = find(state["lists"], to_int(list_id))
    if not lst:
        return error(404, "Liste bulunamadı.")
    if req.fields.get("itemType", "title") != "title" or not title_by_id(req.fields.get("itemId")):
        return error(404, "Anime bulunamadı.")
    tid = to_int(req.fields["itemId"])
    if any(i["title_id"] == tid for i in lst["items"]):
        return error(422, "Bu anime zaten listede.")
    set_items(lst, [i["title_id"] for i in lst["items"]] + [tid])
    lst["updated_at"] = now()
    return json_reply({"status": "success"})


def list_reorder(req, list_id):
    """itemIds: the pivot ids in their new order, as {"0": id, "1": id, ...} or a list."""
    lst = find(state["lists"], to_int(list_id))
    if not lst:
        return error(404, "Liste bulunamadı.")
    ids = req.fields.get("itemIds") or {}
    if isinstance(ids, dict):
        ids = [ids[k] for k in sorted(ids, key=lambda k: to_int(k) or 0)]
    ids = [to_int(i) for i in ids]
    rank = {pid: n for n, pid in enumerate(ids)}
    lst["items"].sort(key=lambda i: (rank.get(i["pivot_id"], len(ids)), i["order"]))
    for order, item in enumerate(lst["items"]):
        item["order"] = order
    lst["updated_at"] = now()
    return json_reply({"status": "success"})


def list_remove(req):
    lst = find(state["lists"], to_int(req.query.get("list_id")))
    if not lst:
        return error(404, "Liste bulunamadı.")
    tid = to_int(req.query.get("id"))
    set_items(lst, [i["title_id"] for i in lst["items"] if i["title_id"] != tid])
    lst["updated_at"] = now()
    return json_reply(list_with_items(req, lst))


# ---------------------------------------------------------------- users

def login(req):
    email = str(req.fields.get("email") or "").strip()
    password = str(req.fields.get("password") or "")
    errors = {}
    if not email:
        errors["email"] = ["E-posta adresi gerekli."]
    if not password:
        errors["password"] = ["Şifre gerekli."]
    if errors:
        return json_reply({"message": "Lütfen tüm alanları doldurun.", "errors": errors}, 422)
    u = next((u for u in state["users"] if u["email"].casefold() == email.casefold()), None)
    if not u or u["password"] != password:
        return json_reply({"message": "E-posta adresi veya şifre hatalı.",
                           "errors": {"email": ["E-posta adresi veya şifre hatalı."]}}, 422)
    if not u.get("confirmed"):
        return json_reply({"message": "Lütfen önce e-posta adresinizi onaylayın.",
                           "errors": {"email": ["E-posta adresi onaylanmamış."]}}, 422)
    wl = watchlist_of(u)
    settings = dict(state["settings"], base_url=req.url("/"))
    return json_reply({"status": "success", "user": user_json(req, u), "settings": settings,
                       "watchlist": list_json(wl) if wl else None})


def profile(req):
    u = user_by_id(req.query.get("id"))
    if not u:
        return error(404, "Kullanıcı bulunamadı.")
    return json_reply({"id": u["id"], "display_name": u["display_name"], "first_name": u.get("first_name"),
                       "last_name": u.get("last_name"), "avatar": req.url(u.get("avatar"))})


def multipart_files(req):
    """The file parts of a multipart/form-data body: [(field name, file name, content type, bytes)]."""
    match = re.search(r'boundary="?([^";]+)"?', req.headers.get("Content-Type") or "")
    if not match:
        return []
    found = []
    for part in req.body.split(b"--" + match.group(1).encode())[1:]:
        head, sep, data = part.partition(b"\r\n\r\n")
        if not sep:
            continue
        head = head.decode("utf-8", "replace")
        name = re.search(r'\bname="([^"]*)"', head)
        filename = re.search(r'filename="([^"]*)"', head)
        ctype = re.search(r"(?im)^content-type:\s*(\S+)", head)
        if filename:
            found.append((name.group(1) if name else "", filename.group(1), ctype.group(1) if ctype else "image/png",
                          data[:-2] if data.endswith(b"\r\n") else data))
    return found


def avatar_upload(req, user_id):
    u = user_by_id(user_id)
    if not u:
        return error(404, "Kullanıcı bulunamadı.")
    parts = multipart_files(req)
    part = next((p for p in parts if p[0] == "image"), parts[0] if parts else None)
    if not part or not part[3]:
        return error(422, "Resim gönderilmedi.")
    path = f"storage/avatars/{u['id']}-{int(time.time() * 1000)}.png"
    files["/" + path] = (part[2], part[3])
    u["avatar"] = path
    return json_reply({"status": "success", "fileEntry": {"name": part[1], "url": req.url(path)},
                       "user": user_json(req, u)})


def email_confirm(req):
    """The confirmation link: its code is the query's code (or token), else the last part of the path."""
    code = req.query.get("code") or req.query.get("token") or req.path.rstrip("/").rsplit("/", 1)[-1]
    u = next((u for u in state["users"] if code and u.get("confirm_code") == code), None)
    if not u:
        return error(404, "Onay bağlantısı geçersiz veya süresi dolmuş.")
    u["confirmed"] = True
    del u["confirm_code"]
    return json_reply({"status": "success", "message": "E-posta adresiniz onaylandı. Artık giriş yapabilirsiniz.",
                       "user": user_json(req, u)})


# ---------------------------------------------------------------- pages, images, media

def index_page(req):
    links = "".join(f'<li><a href="/news/{n["id"]}/mobile">{html.escape(n["name"])}</a></li>' for n in state["news"])
    return html_reply("Stub", f"<h1>Stub</h1>\n<ul>{links}</ul>\n<p><a href=\"/chat/mobile\">Sohbet</a></p>")


def news_page(req, news_id):
    n = find(state["news"], to_int(news_id))
    if not n:
        return html_reply("Bulunamadı", "<h1>Haber bulunamadı</h1>", 404)
    return html_reply(n["name"], f"<h1>{html.escape(n['name'])}</h1>\n<p><small>{n.get('created_at', '')}</small></p>\n"
                                 f"{n.get('body', '')}")


def chat_page(req):
    lines = "".join(f"<p><b>{html.escape(m['user'])}:</b> {html.escape(m['text'])}</p>\n" for m in state["chat"])
    return html_reply("Sohbet", f"<h1>Sohbet</h1>\n{lines}")


def video_page(req, t, season, episode, v):
    """The plain page at a video's URL; #source names the bridge call that control-24.js makes with its argument."""
    kind = v.get("source", "Standart")
    media_url = lambda quality: req.url(f"/media/{v['id']}/{quality}.mp4")
    extra = ""
    if kind == "Sibnet":
        path = f"/v/stub/{v['id']}.mp4"
        arg = req.url(path)
        extra = ('<script>var player = {src: function () {}};'
                 f' player.src([{{src: "{path}", type: "video/mp4"}}]);</script>')
    elif kind == "OK":
        videos = [{"name": "sd", "url": media_url(480)}, {"name": "hd", "url": media_url(720)}]
        arg = json.dumps({"videos": videos})
        options = json.dumps({"flashvars": {"metadata": json.dumps({"videos": videos})}})
        extra = f'<div data-module="OKVideo" data-options="{html.escape(options)}"></div>'
    elif kind == "VK":
        arg = json.dumps({"params": [{"url480": media_url(480), "url720": media_url(720)}]})
    else:
        arg = media_url(720)
    where = f" {season}. Sezon {episode}. Bölüm" if episode else ""
    return html_reply(f"{t['name']}{where} - {v['name']}",
                      f'<video id="player" src="{html.escape(media_url(720))}" controls></video>\n'
                      f'<div id="source" data-call="{kind}" data-arg="{html.escape(arg)}"></div>\n{extra}')


def find_video_page(req):
    for t, season, episode, v in all_videos():
        url = urlsplit(v["url"])
        query = {k: x[0] for k, x in parse_qs(url.query, keep_blank_values=True).items()}
        if url.path == req.path and query == req.query:
            return video_page(req, t, season, episode, v)
    return None


def png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\x00" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def image(req):
    """An uploaded avatar, else a solid placeholder whose colour follows the path."""
    if req.path in files:
        ctype, data = files[req.path]
        return Reply(200, data, ctype)
    h = zlib.crc32(req.path.encode())
    rgb = (64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f))
    size = (160, 90) if "backdrop" in req.path else (60, 90) if "poster" in req.path else (64, 64)
    return Reply(200, png(size[0], size[1], rgb), "image/png", {"Cache-Control": "max-age=3600"})


def media(req):
    """A few KB of bytes for any .mp4 path (an ftyp box, a moov box of a one-minute movie without tracks, which a
    player prepares without error, then a free box), with Range support."""
    size = 16384
    filler = (req.path.encode() + b" ") * (size // (len(req.path) + 1) + 1)
    data = struct.pack(">I", 24) + b"ftypmp42" + b"\0\0\0\0" + b"mp42isom"
    mvhd = (struct.pack(">IIIIIIH", 0, 0, 0, 1000, 60000, 0x10000, 0x100) + b"\0" * 10
            + struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000) + b"\0" * 24 + struct.pack(">I", 1))
    data += struct.pack(">I", len(mvhd) + 16) + b"moov" + struct.pack(">I", len(mvhd) + 8) + b"mvhd" + mvhd
    data += struct.pack(">I", size - len(data)) + b"free"
    data += filler[:size - len(data)]
    headers = {"Accept-Ranges": "bytes"}
    match = re.fullmatch(r"bytes=(\d*)-(\d*)", (req.headers.get("Range") or "").strip())
    if not match or match.groups() == ("", ""):
        return Reply(200, data, "video/mp4", headers)
    first, last = match.groups()
    if first:
        start, end = int(first), min(int(last), size - 1) if last else size - 1
    else:
        start, end = max(0, size - int(last)), size - 1
    if start >= size or start > end:
        return Reply(416, b"", "video/mp4", dict(headers, **{"Content-Range": f"bytes */{size}"}))
    headers["Content-Range"] = f"bytes {start}-{end}/{size}"
    return Reply(206, data[start:end + 1], "video/mp4", headers)


# ---------------------------------------------------------------- hooks for tests

def stub_state(req):
    return json_reply(state)


def stub_patch(req):
    patch = json.loads(req.body.decode("utf-8") or "{}")
    merge(state, patch)
    normalize(state)
    return json_reply({"status": "success"})


def stub_reset(req):
    load()
    return json_reply({"status": "success"})


# ---------------------------------------------------------------- routing

ROUTES = [
    ("GET", r"/_stub/ping", lambda req: text_reply("ok")),
    ("GET", r"/_stub/state", stub_state),
    ("POST", r"/_stub/state", stub_patch),
    ("POST", r"/_stub/reset", stub_reset),

    ("GET", r"/app_status-16\.json", status_doc),
    ("GET", r"/mobile/notice-g10\.json", notice_doc),
    ("GET", r"/mobile/changelog\.json", changelog_doc),
    ("GET", r"/mobile/control-24\.js", control_script),
    ("GET", r"/(app_up|app_down)\.php", ping),
    ("GET", r"/mobile/up_video\.php", up_video),
    ("GET", r"/sources\w*/.+", hls_sources),
    ("GET", r"/sub/get\.php", subscription_get),
    ("GET", r"/sub/put\.php", subscription_put),
    ("GET", r"/bildirim/kaydet\.php", push_token),

    ("GET", r"/homecache\.json", homecache),
    ("GET", r"/templatecache\.json", templatecache),
    ("GET", r"/secure/(meili|search)/(.+)", search),
    ("GET", r"/secure/titles", browse),
    ("GET", r"/secure/titles/(\d+)", title),
    ("GET", r"/secure/titles/(\d+)/related", related),
    ("GET", r"/secure/people/(\d+)", person),
    ("GET", r"/update_request\.php", update_request),
    ("GET", r"/emails/report_episode\.php", report_episode),

    ("GET", r"/secure/lists", lists_of_user),
    ("POST", r"/secure/lists", list_create),
    ("DELETE", r"/secure/lists", lists_delete),
    ("GET", r"/secure/lists/(\d+)", list_get),
    ("PUT", r"/secure/lists/(\d+)", list_update),
    ("DELETE", r"/secure/lists/(\d+)", list_delete),
    ("POST", r"/secure/lists/(\d+)/add", list_add),
    ("POST", r"/secure/lists/(\d+)/reorder", list_reorder),
    ("GET", r"/remove_listable\.php", list_remove),

    ("POST", r"/secure/auth/login", login),
    ("GET", r"/get_user_profile\.php", profile),
    ("POST", r"/secure/users/(\d+)/avatar", avatar_upload),
    ("GET", r"/(?:.*/)?email/confirm(?:/.*)?", email_confirm),

    ("GET", r"/", index_page),
    ("GET", r"/news/mobile", index_page),
    ("GET", r"/news/(\d+)/?mobile", news_page),
    ("GET", r"/chat(?:/mobile)?/?", chat_page),
    ("GET", r"/.+\.(?:png|jpg)", image),
    ("GET", r"/.+\.mp4", media),
]


def dispatch(req):
    if not req.path.startswith("/_stub/"):
        if req.path in state["failing"]:
            return error(503, "Bu adres hata verecek şekilde ayarlandı.")
        if req.path in state["denied"]:
            return error(401, "Bu adres yetki hatası verecek şekilde ayarlandı.")
    path_known = False
    for method, pattern, handler in ROUTES:
        match = re.fullmatch(pattern, req.path)
        if match:
            path_known = True
            if method == req.method:
                return handler(req, *match.groups())
    page = find_video_page(req) if req.method == "GET" else None
    if page:
        return page
    return error(405 if path_known else 404, "Desteklenmeyen istek." if path_known else "Bulunamadı.")


class Handler(BaseHTTPRequestHandler):
    scheme = "http"
    server_version = "StubServer/1.0"

    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        try:
            req = Request(self, self.scheme, body)
            with lock:
                reply = dispatch(req)
        except Exception as e:  # a fault in the stub shows as a 500 with its text
            reply = error(500, f"Stub hatası: {e!r}")
        self.send_response(reply.status)
        self.send_header("Content-Type", reply.ctype)
        self.send_header("Content-Length", str(len(reply.body)))
        for name, value in reply.headers.items():
            self.send_header(name, value)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(reply.body)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any

    def log_message(self, fmt, *args):
        host = self.headers.get("Host", "-") if getattr(self, "headers", None) else "-"
        sys.stderr.write(f"{time.strftime('%H:%M:%S')} {host} {fmt % args}\n")


class HttpsHandler(Handler):
    scheme = "https"


class TLSServer(ThreadingHTTPServer):
    """Each connection's TLS handshake runs in its own thread, so a slow client can't hold up the others."""

    def __init__(self, address, handler, context):
        super().__init__(address, handler)
        self.context = context

    def finish_request(self, request, client_address):
        request.settimeout(30)
        try:
            tls = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        try:
            super().finish_request(tls, client_address)
        finally:
            tls.close()


def main():
    if len(sys.argv) != 2:
        sys.exit("usage: server.py OUTDIR")
    out = sys.argv[1]
    load()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(out, "stub-cert.pem"), os.path.join(out, "stub-key.pem"))
    with open(os.path.join(out, "ip")) as f:
        ip = f.read().strip()
    https = TLSServer((ip, 443), HttpsHandler, context)
    plain = ThreadingHTTPServer((ip, 80), Handler)
    pid_file = os.path.join(out, "server.pid")
    with open(pid_file, "w") as f:
        f.write(f"{os.getpid()}\n")
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    threading.Thread(target=https.serve_forever, daemon=True).start()
    sys.stderr.write(f"stub server: https on {ip}:443, http on {ip}:80\n")
    try:
        plain.serve_forever()
    finally:
        if os.path.exists(pid_file):
            os.remove(pid_file)


if __name__ == "__main__":
    main()
