#!/usr/bin/env python3
"""Stub servers: a stand-in for the news app's CMS, its user and comment service and its
video API, for tests and tries. Not the real servers: one small program that answers by the
Host header (stubs/hosts points every name the app calls at it), with all state in memory,
loaded from stubs/data.json at start and computed from it: paging, accounts, cookies,
comments, likes and hit counts. Images are small PNGs it makes itself; the update APK and the
videos are small files it makes too. data.json holds the CMS (portals, channels with their
banners, modules with their articles), the users, seed comments ("reply" is a comment's Id, in
order from 1) and the video categories with the home page's "index".

Usage: python3 stubs/server.py [-v] [PORT [ADDRESS]]   (default 80 on 127.0.0.1; -v logs requests)

CMS (cms.example, mb1.newsportal.example), JSON by the names of com.garterel.datacontract:
  GET /service/Portals/{portal}?Subscribes={ids,comma separated | null}
      -> {HomePageId, Menu:[{ID, Text, MenuMode, IsCanSubscribe}], HomePageData:{ChanelName,
          Banners:[typed by "__type"], SubscribeBanners:[NewArticles of each subscribed channel]}}
  GET /service/Portals/{portal}/{chanel}                  -> {ChanelName, Banners}
  GET /service/Portals/{portal}/{chanel}/{module}/{lastArticleId}
      -> [{Id, Title}], the module's titles after lastArticleId (0: from the first), as many as
         the ARTICLE_LIST_PAGE_SIZE request header asks (else the data's pageSize)
  GET /service/HotArticles/{portal}/{page}                -> [{Id, Title}], page 1 first; [] past the end
  GET /service/Articles/{id}                              -> Article; its Hits count up on each read
  GET /service/LastVersion                -> {VersionCode, VersionName, Descrition, DownloadAddress}
  GET /files/{name}.apk, /images/{name}.png
  Banners: FlingableImageNews {ImageNewsItems:[{Title, ArticleId, ImageUrl}]}, TopArticle
  {ArticltId}, NewArticles and ArticleListPerview and HotArticles {ChanelId, ArticleTitles}; all
  with Title, HasMore, MoreID, MoreMode (1: MoreID is a module, 2: a channel, 3: a portal).
  An unknown portal, channel, module or article answers 404 with a plain-text message, which
  the app's JSON parsing reports as an error.

User and comment service (comment.newsportal.example, comment.news.example), under
/RestServices/PhoneService/; answers {IsSuccessful, Message, Data}; on failure Data holds the
message too. The session cookie (Set-Cookie only by a successful Login) names the user.
  POST User/Login.ashx  form: username, password   Data: the user (LoginDatas' field names)
  GET  User/Logout.ashx                          ends the cookie's session, if one comes
  POST User/Sign.ashx  form: username, email, password   Data: the new user; a taken name fails
  POST User/ChangePassword.ashx  form: oldPassword, newPassword   needs the cookie; old one checked
  GET  User/SetUserInfo.ashx?{key}={value}       key NickName, Email, PersonSign, Birthday or Sex
  POST User/SetUserHead.ashx (body: the image)   Data: the new HeadImage URL, served from /UserHeads/
  GET  Comment/GetComments.ashx?chanelId=&moduleId=&articleId=
       -> Data: {ArticleId: the comment service's id for that article (made on first ask),
          Comments: [{Id, ArticleId, UserId, UserName, NickName, HeadImage, Content, Time,
          LikeCount, Liked (by the cookie's user), ReplyId, ReplyNickName}], newest first}
  POST Comment/PublishComment.ashx  form: articleId (the comment service's id), ReplyId
       (optional, a comment of that article), Content; needs the cookie; Data: the comment
  GET|POST Comment/LikeOrUnLike.ashx?commentId=  turns the cookie user's like on or off;
       Data: {CommentId, LikeCount, Liked}
  Every answer here carries CORS headers (the Origin echoed with credentials, else *), so the
  comment page, a file:// page, can read them.

Video API (v.videoportal.example, video.example, v.videonews.example, v.news.example):
  GET /api.php?op=nudenApi&action=category&fn=index  -> {data:[{catid, catname}]}, the tabs
  GET /api.php?op=nudenApi&action=index&fn=index     -> {data:[{catid, catname, videos}]}, the
      home page: carousel, newest, then the categories the data's "index" names
  GET /api.php?op=nudenApi&action=category&fn=list&cid=N&limit=L&page=P -> {data:[video], page, total}
  video: {id, catid, title, thumb, filepath}; GET /uploadfile/thumb/{id}.png, /uploadfile/video/{id}.mp4
"""

import io
import json
import os
import re
import secrets
import struct
import sys
import threading
import time
import traceback
import zipfile
import zlib
from functools import lru_cache
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CMS, USERS, VIDEO = "cms", "users", "video"
HOSTS = {"cms.example": CMS, "mb1.newsportal.example": CMS,
	"comment.newsportal.example": USERS, "comment.news.example": USERS,
	"v.videoportal.example": VIDEO, "video.example": VIDEO,
	"v.videonews.example": VIDEO, "v.news.example": VIDEO}
COOKIE = "NewsSession"
LOCK = threading.Lock()
D = None  # the state, a State


class State:
	def __init__(self, data):
		cms = data["cms"]
		self.defaults = cms["defaults"]
		self.version = cms["version"]
		self.portals = {p["id"]: p for p in cms["portals"]}
		self.chanels = {c["id"]: c for c in cms["chanels"]}
		self.modules = {m["id"]: m for m in cms["modules"]}
		self.articles = {}
		for m in cms["modules"]:
			for a in m["articles"]:
				self.articles[a["id"]] = dict(a, module=m["id"])
		self.hits = {i: a.get("hits", 0) for i, a in self.articles.items()}
		self.users = {u["UserName"]: dict(u) for u in data["users"]}
		self.sessions = {}  # cookie token -> user name
		self.heads = {}  # /UserHeads/ file name -> (content type, bytes)
		self.comment_articles = {}  # (chanel, module, article) -> comment service id
		self.comments = []
		for c in data["comments"]:
			aid = self.comment_article_id(c["chanel"], c["module"], c["article"])
			self.comments.append({"Id": len(self.comments) + 1, "ArticleId": aid, "user": c["user"],
				"Content": c["content"], "Time": c["time"], "likes": set(c.get("likes", [])),
				"ReplyId": c.get("reply")})
		video = data["video"]
		self.video = video
		self.categories = {c["cid"]: c for c in video["categories"]}
		self.videos = []
		for c in video["categories"]:
			for title in c.get("videos", []):
				self.videos.append({"id": len(self.videos) + 1, "catid": c["cid"], "title": title})

	def comment_article_id(self, chanel, module, article):
		key = (chanel, module, article)
		if key not in self.comment_articles:
			self.comment_articles[key] = 9001 + len(self.comment_articles)
		return self.comment_articles[key]


class Request:
	def __init__(self, handler, host, url, body):
		self.headers = handler.headers
		self.base = "http://" + (handler.headers.get("Host") or host)
		self.query = dict(parse_qsl(url.query, keep_blank_values=True))
		self.body = body
		cookies = {}
		for part in (handler.headers.get("Cookie") or "").split(";"):
			name, _, value = part.strip().partition("=")
			cookies.setdefault(name, value)
		self.token = cookies.get(COOKIE)
		self.user = D.users.get(D.sessions.get(self.token)) if self.token else None

	def form(self):
		"""The query and the url-encoded body's fields together."""
		fields = dict(self.query)
		fields.update(parse_qsl(self.body.decode("utf-8", "replace"), keep_blank_values=True))
		return fields


# Answers: (status, content type, body bytes, extra headers)

def js(obj, status=200, headers=()):
	return status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode(), list(headers)


def text(msg, status=404):
	return status, "text/plain; charset=utf-8", msg.encode(), []


def result(ok, message="", data=None, headers=()):
	return js({"IsSuccessful": ok, "Message": message, "Data": message if not ok else data}, headers=headers)


def as_int(value):
	try:
		return int(value)
	except (TypeError, ValueError):
		return None


def abs_url(req, path):
	return req.base + path if path.startswith("/") else path


@lru_cache(maxsize=256)
def png(name, width, height):
	"""A solid PNG whose colour comes from its name."""
	c = zlib.crc32(name.encode())
	rgb = bytes([0x50 + (c >> 16 & 0x7f), 0x50 + (c >> 8 & 0x7f), 0x50 + (c & 0x7f)])
	raw = (b"\0" + rgb * width) * height

	def chunk(kind, payload):
		return struct.pack(">I", len(payload)) + kind + payload + struct.pack(">I", zlib.crc32(kind + payload))
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


# CMS

def title_json(article_id):
	return {"Id": article_id, "Title": D.articles[article_id]["title"]}


def page_size(req):
	size = as_int(req.headers.get("ARTICLE_LIST_PAGE_SIZE"))
	return size if size and size > 0 else D.defaults["pageSize"]


def banner_json(req, b, portal):
	kind, count = b["type"], D.defaults["bannerTitles"]
	out = {"__type": kind + ":#Cms.DataContract", "Title": b.get("title", ""), "HasMore": False, "MoreID": 0, "MoreMode": 0}
	if kind == "FlingableImageNews":
		out["ImageNewsItems"] = [{"Title": D.articles[i]["title"], "ArticleId": i,
			"ImageUrl": "%s/images/article-%d.png" % (req.base, i)} for i in b["articles"]]
	elif kind == "TopArticle":
		out.update(Title=D.articles[b["article"]]["title"], ArticltId=b["article"])
	elif kind == "NewArticles":
		out = new_articles_json(D.chanels[b["chanel"]])
	elif kind == "ArticleListPerview":
		m = D.modules[b["module"]]
		ids = [a["id"] for a in m["articles"]]
		out.update(Title=m["title"], HasMore=len(ids) > count, MoreID=m["id"], MoreMode=1,
			ChanelId=m["chanel"], ArticleTitles=[title_json(i) for i in ids[:count]])
	elif kind == "HotArticles":
		out.update(HasMore=True, MoreID=portal["id"], MoreMode=3, ChanelId=0,
			ArticleTitles=[title_json(i) for i in portal["hot"][:count]])
	return out


def new_articles_json(chanel):
	"""A channel's newest titles (the highest ids), its "more" opening the channel."""
	ids = sorted((i for i, a in D.articles.items() if D.modules[a["module"]]["chanel"] == chanel["id"]), reverse=True)
	return {"__type": "NewArticles:#Cms.DataContract", "Title": chanel["name"], "HasMore": True,
		"MoreID": chanel["id"], "MoreMode": 2, "ChanelId": chanel["id"],
		"ArticleTitles": [title_json(i) for i in ids[:D.defaults["bannerTitles"]]]}


def chanel_json(req, chanel, portal):
	return {"ChanelName": chanel["name"], "Banners": [banner_json(req, b, portal) for b in chanel.get("banners", [])]}


def find_portal(pid):
	return D.portals.get(int(pid))


def find_chanel(portal, cid):
	cid = int(cid)
	return D.chanels.get(cid) if cid in portal["menu"] else None


def portal(req, pid):
	p = find_portal(pid)
	if not p:
		return text("No portal %s" % pid)
	subscribed = []
	for s in (req.query.get("Subscribes") or "").split(","):
		c = D.chanels.get(as_int(s))
		if c and c["id"] in p["menu"] and c.get("subscribable") and c not in subscribed:
			subscribed.append(c)
	home = D.chanels[p["home"]]
	data = chanel_json(req, home, p)
	data["SubscribeBanners"] = [new_articles_json(c) for c in subscribed]
	menu = [{"ID": D.chanels[c]["id"], "Text": D.chanels[c]["name"], "MenuMode": D.chanels[c].get("mode", 1),
		"IsCanSubscribe": bool(D.chanels[c].get("subscribable"))} for c in p["menu"]]
	return js({"HomePageId": home["id"], "Menu": menu, "HomePageData": data})


def chanel(req, pid, cid):
	p = find_portal(pid)
	c = p and find_chanel(p, cid)
	if not c:
		return text("No channel %s in portal %s" % (cid, pid))
	return js(chanel_json(req, c, p))


def module_titles(req, pid, cid, mid, last):
	p = find_portal(pid)
	m = D.modules.get(int(mid))
	if not (p and find_chanel(p, cid) and m):
		return text("No module %s in channel %s of portal %s" % (mid, cid, pid))
	ids = [a["id"] for a in m["articles"]]
	last = int(last)
	if last and last not in ids:
		return text("No article %d in module %s" % (last, mid))
	start = ids.index(last) + 1 if last else 0
	return js([title_json(i) for i in ids[start:start + page_size(req)]])


def hot_articles(req, pid, page):
	p = find_portal(pid)
	page = int(page)
	if not p or page < 1:
		return text("No hot page %d of portal %s" % (page, pid))
	size = page_size(req)
	return js([title_json(i) for i in p["hot"][(page - 1) * size:page * size]])


def article(req, aid):
	a = D.articles.get(int(aid))
	if not a:
		return text("No article %s" % aid)
	m = D.modules[a["module"]]
	c = D.chanels[m["chanel"]]
	D.hits[a["id"]] += 1
	body = a.get("body") or ["%s." % a["title"], "A report from the %s desk of %s." % (m["title"], c["name"])]
	html = "".join("<p>%s</p>" % escape(p) for p in body)
	html += '<p><img src="%s/images/article-%d.png"/></p>' % (req.base, a["id"])
	html += '<p>More at <a href="%s/">%s/</a></p>' % (req.base, req.base)
	return js({"ItemID": a["id"], "Title": a["title"], "ShortTitle": a["title"][:20], "KeyWord": m["title"],
		"Author": a.get("author", D.defaults["author"]), "CreatedDate": a.get("date", D.defaults["date"]),
		"Description": html, "Hits": D.hits[a["id"]], "ModuleID": m["id"], "ModuleTitle": m["title"],
		"PageID": c["id"], "PageTitle": c["name"], "Linguister": ""})


def last_version(req):
	v = D.version
	return js({"VersionCode": v["VersionCode"], "VersionName": v["VersionName"], "Descrition": v["Descrition"],
		"DownloadAddress": "%s/files/%s" % (req.base, v["file"])})


def apk(req, name):
	if name != D.version["file"]:
		return text("No file %s" % name)
	buf = io.BytesIO()
	with zipfile.ZipFile(buf, "w") as z:
		z.writestr(zipfile.ZipInfo("README.txt", (2016, 5, 20, 0, 0, 0)),
			"Stand-in update package, version %s, from the stub server.\n" % D.version["VersionName"])
	return 200, "application/vnd.android.package-archive", buf.getvalue(), []


def image(req, name):
	return 200, "image/png", png(name, 320, 180), []


def cms_home(req):
	return 200, "text/html; charset=utf-8", b"<html><body><p>CMS stand-in</p></body></html>", []


# User service

def user_json(req, u):
	return {"UserID": u["UserID"], "UserName": u["UserName"], "NickName": u.get("NickName", u["UserName"]),
		"IsAnonymous": False, "HeadImage": abs_url(req, u.get("HeadImage", "")),
		"Sex": u.get("Sex", 0), "BirthdayStr": u.get("BirthdayStr", ""), "PersonSign": u.get("PersonSign", ""),
		"CommenterAbstract": u.get("CommenterAbstract", ""), "Email": u.get("Email", "")}


def login(req):
	form = req.form()
	u = D.users.get(form.get("username", ""))
	if not u or u["Password"] != form.get("password"):
		return result(False, "Wrong user name or password")
	token = req.token if req.token in D.sessions else secrets.token_hex(12)
	D.sessions[token] = u["UserName"]
	return result(True, data=user_json(req, u), headers=[("Set-Cookie", "%s=%s; Path=/" % (COOKIE, token))])


def logout(req):
	D.sessions.pop(req.token, None)
	return result(True)


def sign(req):
	name, email, password = (req.form().get(k, "").strip() for k in ("username", "email", "password"))
	if not (name and email and password):
		return result(False, "User name, email and password are needed")
	if name in D.users:
		return result(False, "The user name %s is taken" % name)
	uid = str(max(int(u["UserID"]) for u in D.users.values()) + 1) if D.users else "1"
	u = D.users[name] = {"UserID": uid, "UserName": name, "Password": password, "NickName": name,
		"Email": email, "HeadImage": "/UserHeads/user%s.png" % uid}
	return result(True, data=user_json(req, u))


def change_password(req):
	if not req.user:
		return result(False, "Not logged in")
	form = req.form()
	if form.get("oldPassword") != req.user["Password"]:
		return result(False, "The old password is wrong")
	if not form.get("newPassword"):
		return result(False, "The new password is empty")
	req.user["Password"] = form["newPassword"]
	return result(True)


USER_FIELDS = {"NickName": "NickName", "Email": "Email", "PersonSign": "PersonSign", "Birthday": "BirthdayStr", "Sex": "Sex"}


def set_user_info(req):
	if not req.user:
		return result(False, "Not logged in")
	unknown = [repr(k) for k in req.query if k not in USER_FIELDS]
	if unknown or not req.query:
		return result(False, "Unknown field: %s" % (", ".join(unknown) or "none given"))
	for key, value in req.query.items():
		if key == "Sex" and value not in ("0", "1") or key == "NickName" and not value.strip() \
				or key == "Birthday" and not re.fullmatch(r"\d{4}-\d{1,2}-\d{1,2}", value):
			return result(False, "Bad value for %s" % key)
		req.user[USER_FIELDS[key]] = int(value) if key == "Sex" else value
	return result(True, data=user_json(req, req.user))


IMAGE_TYPES = [(b"\x89PNG", "png", "image/png"), (b"\xff\xd8", "jpg", "image/jpeg"), (b"GIF8", "gif", "image/gif")]


def set_user_head(req):
	if not req.user:
		return result(False, "Not logged in")
	if not req.body:
		return result(False, "No image")
	ext, ctype = next(((e, t) for magic, e, t in IMAGE_TYPES if req.body.startswith(magic)), ("bin", "application/octet-stream"))
	name = "%s-%d.%s" % (req.user["UserID"], len(D.heads) + 1, ext)
	D.heads[name] = (ctype, req.body)
	req.user["HeadImage"] = "/UserHeads/" + name
	return result(True, data=abs_url(req, req.user["HeadImage"]))


def user_head(req, name):
	if name in D.heads:
		return (200,) + D.heads[name] + ([],)
	if name.endswith(".png"):
		return 200, "image/png", png(name, 96, 96), []
	return text("No image %s" % name)


# Comment service

def comment_json(req, c):
	u = D.users.get(c["user"], {"UserID": "", "UserName": c["user"]})
	reply = next((r for r in D.comments if r["Id"] == c["ReplyId"]), None)
	replied = reply and D.users.get(reply["user"])
	return {"Id": c["Id"], "ArticleId": c["ArticleId"], "UserId": u["UserID"], "UserName": u["UserName"],
		"NickName": u.get("NickName", u["UserName"]), "HeadImage": abs_url(req, u.get("HeadImage", "")),
		"Content": c["Content"], "Time": c["Time"], "LikeCount": len(c["likes"]),
		"Liked": bool(req.user) and req.user["UserName"] in c["likes"],
		"ReplyId": c["ReplyId"], "ReplyNickName": replied["NickName"] if replied else None}


def get_comments(req):
	ids = [as_int(req.query.get(k)) for k in ("chanelId", "moduleId", "articleId")]
	if None in ids:
		return result(False, "chanelId, moduleId and articleId are needed")
	aid = D.comment_article_id(*ids)
	comments = [comment_json(req, c) for c in reversed(D.comments) if c["ArticleId"] == aid]
	return result(True, data={"ArticleId": aid, "Comments": comments})


def publish_comment(req):
	form = req.form()
	aid, reply, content = as_int(form.get("articleId")), form.get("ReplyId"), form.get("Content", "").strip()
	if not req.user:
		return result(False, "Not logged in")
	if aid not in D.comment_articles.values():
		return result(False, "No article %s in the comment service" % form.get("articleId"))
	if not content:
		return result(False, "The comment is empty")
	if reply is not None:
		reply = as_int(reply)
		if not any(c["Id"] == reply and c["ArticleId"] == aid for c in D.comments):
			return result(False, "No comment %s to reply to" % form.get("ReplyId"))
	c = {"Id": len(D.comments) + 1, "ArticleId": aid, "user": req.user["UserName"], "Content": content,
		"Time": time.strftime("%Y-%m-%d %H:%M"), "likes": set(), "ReplyId": reply}
	D.comments.append(c)
	return result(True, data=comment_json(req, c))


def like_or_unlike(req):
	cid = as_int(req.form().get("commentId"))
	if not req.user:
		return result(False, "Not logged in")
	c = next((c for c in D.comments if c["Id"] == cid), None)
	if not c:
		return result(False, "No comment %s" % cid)
	c["likes"] ^= {req.user["UserName"]}
	return result(True, data={"CommentId": cid, "LikeCount": len(c["likes"]), "Liked": req.user["UserName"] in c["likes"]})


# Video API

def video_json(req, v):
	return {"id": v["id"], "catid": v["catid"], "title": v["title"],
		"thumb": "%s/uploadfile/thumb/%d.png" % (req.base, v["id"]),
		"filepath": "%s/uploadfile/video/%d.mp4" % (req.base, v["id"])}


def category_videos(cid):
	"""A category's videos; a parent's are its children's, child by child."""
	cids = D.categories[cid].get("children") or [cid]
	return sorted((v for v in D.videos if v["catid"] in cids), key=lambda v: (cids.index(v["catid"]), v["id"]))


def video_index_entry(req, key):
	count = D.video["perSection"]
	if key == "carousel":
		cat = D.video["carousel"]
		return {"catid": 0, "catname": cat["catname"], "videos": [video_json(req, category_videos(c)[0]) for c in cat["from"]]}
	if key == "newest":
		return {"catid": 0, "catname": D.video["newest"]["catname"],
			"videos": [video_json(req, v) for v in sorted(D.videos, key=lambda v: -v["id"])[:count]]}
	return {"catid": key, "catname": D.categories[key]["catname"],
		"videos": [video_json(req, v) for v in category_videos(key)[:count]]}


def video_api(req):
	q = req.query
	call = (q.get("action"), q.get("fn"))
	if q.get("op") != "nudenApi":
		return js({"status": 0, "msg": "Unknown op", "data": []}, 404)
	if call == ("category", "index"):
		return js({"status": 1, "data": [{"catid": c["cid"], "catname": c["catname"]}
			for c in D.video["categories"] if "parent" not in c]})
	if call == ("index", "index"):
		return js({"status": 1, "data": [video_index_entry(req, k) for k in D.video["index"]]})
	if call == ("category", "list"):
		cid, limit, page = as_int(q.get("cid")), as_int(q.get("limit")) or 20, as_int(q.get("page")) or 1
		if cid not in D.categories or limit < 1 or page < 1:
			return js({"status": 0, "msg": "No category %s" % q.get("cid"), "data": []}, 404)
		videos = category_videos(cid)
		return js({"status": 1, "page": page, "total": len(videos),
			"data": [video_json(req, v) for v in videos[(page - 1) * limit:page * limit]]})
	return js({"status": 0, "msg": "Unknown call", "data": []}, 404)


def thumb(req, vid):
	if not 0 < int(vid) <= len(D.videos):
		return text("No video %s" % vid)
	return 200, "image/png", png("thumb%s" % vid, 160, 90), []


def video_file(req, vid):
	if not 0 < int(vid) <= len(D.videos):
		return text("No video %s" % vid)
	note = ("stand-in video %s" % vid).encode()
	data = struct.pack(">I", 24) + b"ftypisom" + struct.pack(">I", 0x200) + b"isomiso2" + struct.pack(">I", 8 + len(note)) + b"free" + note
	return 200, "video/mp4", data, []


PHONE = "/RestServices/PhoneService/"
ROUTES = [
	(CMS, "GET", r"/service/Portals/(\d+)", portal),
	(CMS, "GET", r"/service/Portals/(\d+)/(\d+)", chanel),
	(CMS, "GET", r"/service/Portals/(\d+)/(\d+)/(\d+)/(\d+)", module_titles),
	(CMS, "GET", r"/service/HotArticles/(\d+)/(-?\d+)", hot_articles),
	(CMS, "GET", r"/service/Articles/(-?\d+)", article),
	(CMS, "GET", r"/service/LastVersion", last_version),
	(CMS, "GET", r"/files/([\w.-]+)", apk),
	(CMS, "GET", r"/images/([\w-]+)\.png", image),
	(CMS, "GET", r"/", cms_home),
	(USERS, "POST", PHONE + r"User/Login\.ashx", login),
	(USERS, "GET", PHONE + r"User/Logout\.ashx", logout),
	(USERS, "POST", PHONE + r"User/Sign\.ashx", sign),
	(USERS, "POST", PHONE + r"User/ChangePassword\.ashx", change_password),
	(USERS, "GET", PHONE + r"User/SetUserInfo\.ashx", set_user_info),
	(USERS, "POST", PHONE + r"User/SetUserHead\.ashx", set_user_head),
	(USERS, "GET", r"/UserHeads/([\w.-]+)", user_head),
	(USERS, "GET", PHONE + r"Comment/GetComments\.ashx", get_comments),
	(USERS, "POST", PHONE + r"Comment/PublishComment\.ashx", publish_comment),
	(USERS, "GET POST", PHONE + r"Comment/LikeOrUnLike\.ashx", like_or_unlike),
	(VIDEO, "GET", r"/api\.php", video_api),
	(VIDEO, "GET", r"/uploadfile/thumb/(\d+)\.png", thumb),
	(VIDEO, "GET", r"/uploadfile/video/(\d+)\.mp4", video_file),
]


class Handler(BaseHTTPRequestHandler):
	verbose = False

	def do_GET(self):
		self.answer("GET")

	def do_POST(self):
		self.answer("POST")

	def do_OPTIONS(self):
		self.answer("OPTIONS")

	def answer(self, method):
		host = (self.headers.get("Host") or "").split(":")[0].lower()
		url = urlsplit(self.path)
		body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
		group = HOSTS.get(host)
		if method == "OPTIONS":
			ans = 204, "text/plain", b"", [("Access-Control-Allow-Methods", "GET, POST, OPTIONS"),
				("Access-Control-Allow-Headers", self.headers.get("Access-Control-Request-Headers") or "Content-Type")]
		else:
			ans = text("Nothing at %s on %s" % (url.path, host or "this server"))
			for g, methods, pattern, fn in ROUTES:
				match = g == group and re.fullmatch(pattern, url.path, re.I)
				if match:
					if method not in methods.split():
						ans = text("%s not allowed" % method, 405)
						break
					try:
						with LOCK:
							ans = fn(Request(self, host, url, body), *match.groups())
					except Exception:
						traceback.print_exc()
						ans = text("Server error", 500)
					break
		status, ctype, data, headers = ans
		self.send_response(status)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(data)))
		for name, value in headers:
			self.send_header(name, value)
		if group == USERS:
			origin = self.headers.get("Origin")
			self.send_header("Access-Control-Allow-Origin", origin or "*")
			if origin:
				self.send_header("Access-Control-Allow-Credentials", "true")
				self.send_header("Vary", "Origin")
		self.end_headers()
		self.wfile.write(data)

	def log_message(self, fmt, *args):
		if self.verbose:
			sys.stderr.write("%s %s\n" % (self.headers.get("Host") if hasattr(self, "headers") else "-", fmt % args))


def main(args):
	global D
	if args[:1] == ["-v"]:
		Handler.verbose = True
		args = args[1:]
	port = int(args[0]) if args else 80
	address = args[1] if len(args) > 1 else "127.0.0.1"
	with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
		D = State(json.load(f))
	server = ThreadingHTTPServer((address, port), Handler)
	sys.stderr.write("stub server on %s:%d\n" % (address, port))
	server.serve_forever()


if __name__ == "__main__":
	main(sys.argv[1:])
