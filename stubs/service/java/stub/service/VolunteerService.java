// 志愿者服务接口的替身：状态都在内存里，起始数据取自 volunteer.json
package stub.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's JSON calls under /app/ and stored pictures under /upload/ from one in-process
 * HttpServer. The accounts map starts empty, and only register fills it. Every /app/ reply goes
 * out as HTTP 200, and its status field of 1 or 0 tells success from failure.
 */
public class VolunteerService {
	private static final Comparator<JSONObject> NEW = Comparator.comparingLong((JSONObject o) -> o.getLongValue("inputtime")).reversed();
	private static final String[] USER = {"userid", "nickname", "email", "mobile", "certtype", "orgname", "orgtitle", "fwtime"};
	private final HttpServer server;
	private final JSONObject db;
	private final Map<String, JSONObject> orgs = new HashMap<>(), users = new LinkedHashMap<>();
	private final Map<String, byte[]> pics = new HashMap<>();
	private final Random rnd = new Random();
	private int seq;
	private volatile String mail;

	public VolunteerService(int port) throws IOException {
		db = JSON.parseObject(new String(res("/volunteer.json"), UTF_8), Feature.OrderedField);
		walk(db.getJSONArray("groups"));
		pics.put("upload/advert.png", res("/advert.png"));
		// Bound to the loopback address, so only clients on the same machine can reach this
		// server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app/", this::app);
		server.createContext("/upload/", this::pic);
	}

	public static void main(String[] args) throws IOException {
		VolunteerService s = new VolunteerService(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		s.start();
		System.out.println("http://127.0.0.1:" + s.getPort() + "/app/");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String lastMail() {
		return mail;
	}

	private static byte[] res(String name) throws IOException {
		try (InputStream in = VolunteerService.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}

	private void walk(JSONArray a) {
		for (Object o : a) {
			orgs.put(((JSONObject) o).getString("id"), (JSONObject) o);
			if (((JSONObject) o).containsKey("child"))
				walk(((JSONObject) o).getJSONArray("child"));
		}
	}

	private void pic(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().getPath().substring(1);
		byte[] b = pics.get(p);
		if (b == null)
			send(ex, 404, "text/plain", new byte[0]);
		else
			send(ex, 200, p.endsWith(".png") ? "image/png" : "image/jpeg", b);
	}

	private void app(HttpExchange ex) throws IOException {
		JSONObject r;
		try {
			r = call(ex.getRequestURI().getPath().substring(5), form(ex));
		} catch (Exception e) {
			r = r(0, "请求错误", "");
		}
		send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(r).getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static Map<String, Object> form(HttpExchange ex) throws Exception {
		Map<String, Object> f = new HashMap<>();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			FileUpload up = new FileUpload(new DiskFileItemFactory(Integer.MAX_VALUE, null));
			up.setHeaderEncoding("UTF-8");
			for (List<FileItem> l : up.parseParameterMap(new UploadContext() {
				public String getCharacterEncoding() {
					return "UTF-8";
				}

				public String getContentType() {
					return ct;
				}

				public int getContentLength() {
					return (int) contentLength();
				}

				public long contentLength() {
					String l = ex.getRequestHeaders().getFirst("Content-Length");
					return l == null ? -1 : Long.parseLong(l);
				}

				public InputStream getInputStream() {
					return ex.getRequestBody();
				}
			}).values())
				f.put(l.get(0).getFieldName(), l.get(0).isFormField() ? l.get(0).getString("UTF-8") : l.get(0).get());
		} else
			for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&"))
				if (!kv.isEmpty())
					f.put(URLDecoder.decode(kv.split("=", 2)[0], UTF_8), kv.contains("=") ? URLDecoder.decode(kv.split("=", 2)[1], UTF_8) : "");
		return f;
	}

	private static JSONObject r(int status, String msg, Object data) {
		JSONObject r = new JSONObject(true);
		r.put("status", status);
		r.put("msg", msg);
		r.put("data", data);
		return r;
	}

	private static JSONObject pick(JSONObject o, String... keys) {
		JSONObject p = new JSONObject(true);
		for (String k : keys)
			if (o.containsKey(k))
				p.put(k, o.get(k));
		return p;
	}

	private static JSONArray rows(Stream<JSONObject> s, String... keys) {
		return s.<Object>map(o -> pick(o, keys)).collect(Collectors.toCollection(JSONArray::new));
	}

	private Stream<JSONObject> all(String list) {
		return db.getJSONArray(list).stream().map(o -> (JSONObject) o);
	}

	private JSONObject find(String list, String id) {
		return all(list).filter(o -> o.getString("id").equals(id)).findFirst().orElse(null);
	}

	private JSONObject user(String key, String value) {
		return value.isEmpty() ? null : users.values().stream().filter(u -> value.equals(u.getString(key))).findFirst().orElse(null);
	}

	private static double km(double a, double b, double c, double d) {
		double x = Math.sin(Math.toRadians(c - a) / 2), y = Math.sin(Math.toRadians(d - b) / 2);
		return 12742 * Math.asin(Math.sqrt(x * x + Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * y * y));
	}

	private JSONObject call(String name, Map<String, Object> f) {
		Function<String, String> q = k -> f.get(k) instanceof String ? (String) f.get(k) : "";
		JSONObject u = users.get(q.apply("uid")), p, o;
		switch (name) {
		case "register":
			if (q.apply("username").isEmpty() || q.apply("password").isEmpty())
				return r(0, "用户名和密码不能为空", "");
			if (user("username", q.apply("username")) != null)
				return r(0, "用户名已存在", "");
			if (!q.apply("password").equals(q.apply("confirmPassword")))
				return r(0, "两次密码不一样", "");
			if ((o = orgs.get(q.apply("orgName"))) == null)
				return r(0, "组织机构不存在", "");
			u = new JSONObject(true);
			u.put("userid", String.valueOf(users.size() + 1));
			u.put("nickname", q.apply("nickname"));
			u.put("email", q.apply("email"));
			u.put("mobile", q.apply("mobile"));
			u.put("certtype", q.apply("certType"));
			u.put("orgname", o.getString("id"));
			u.put("orgtitle", o.getString("title"));
			u.put("fwtime", "0");
			u.put("username", q.apply("username"));
			u.put("password", q.apply("password"));
			u.put("photo", "");
			u.put("apps", new JSONArray());
			u.put("signs", new JSONArray());
			users.put(u.getString("userid"), u);
			return r(1, "注册成功", pick(u, USER));
		case "login":
			u = user("username", q.apply("username"));
			if (u == null || !u.getString("password").equals(q.apply("pwd")))
				return r(0, "账号或密码错误", "");
			return r(1, "登录成功", pick(u, USER));
		case "fasong_email":
			if ((u = user("email", q.apply("email"))) == null)
				return r(0, "该邮箱未注册", "");
			u.put("code", String.format("%06d", rnd.nextInt(1000000)));
			// No mail is sent here: the text is printed and kept for lastMail, where the real
			// service would deliver it to the user's mailbox.
			mail = "收件人：" + u.getString("email") + "\n主题：绵阳志愿者找回密码\n您的验证码是：" + u.getString("code") + "，请勿告诉他人。";
			System.out.println(mail);
			return r(1, "验证码已发送到您的邮箱", u.getString("userid"));
		case "retrievePwd":
			if (u == null)
				return r(0, "用户不存在", "");
			if (!q.apply("yzm").equals(u.getString("code")))
				return r(0, "验证码错误", "");
			if (q.apply("pwd").isEmpty())
				return r(0, "密码不能为空", "");
			if (!q.apply("pwd").equals(q.apply("qrpwd")))
				return r(0, "两次密码不一样", "");
			u.put("password", q.apply("pwd"));
			u.remove("code");
			return r(1, "密码修改成功", "");
		case "updateuser":
			if (u == null)
				return r(0, "用户不存在", "");
			if ((o = orgs.get(q.apply("orgName"))) == null)
				return r(0, "组织机构不存在", "");
			u.put("orgname", o.getString("id"));
			u.put("orgtitle", o.getString("title"));
			for (String k : new String[] {"email", "mobile"})
				if (f.containsKey(k))
					u.put(k, q.apply(k));
			return r(1, "修改成功", pick(u, USER));
		case "grouplist":
			return r(1, "获取成功", db.getJSONArray("groups"));
		case "index":
			return r(1, "获取成功", rows(all("projects").sorted(NEW), "id", "title", "inputtime", "description", "thumb"));
		case "advertlist":
			return r(1, "获取成功", rows(all("adverts"), "id", "title", "thumb"));
		case "enlistinfo":
			if ((p = find("projects", q.apply("id"))) == null)
				return r(0, "项目不存在", "");
			return r(1, "获取成功", pick(p, "id", "title", "inputtime", "description", "content"));
		case "enlist":
			if (u == null)
				return r(0, "用户不存在", "");
			if (find("projects", q.apply("id")) == null)
				return r(0, "项目不存在", "");
			if (u.getJSONArray("apps").stream().anyMatch(a -> q.apply("id").equals(((JSONObject) a).get("xmid"))))
				return r(0, "您已申请过该项目", "");
			o = new JSONObject(true);
			o.put("id", String.valueOf(++seq));
			o.put("xmid", q.apply("id"));
			u.getJSONArray("apps").add(o);
			return r(1, "申请成功", "");
		case "getlist":
			if (!q.apply("type").matches("[12]"))
				return r(0, "类型错误", "");
			return r(1, "获取成功", db.getJSONArray(q.apply("type").equals("1") ? "areas" : "types"));
		case "getTypeList": {
			String id = q.apply("areaid"), t = q.apply("title");
			return r(1, "获取成功", rows(all("projects").sorted(NEW).filter(x -> id.isEmpty() ? x.getString("title").contains(t) : id.equals(x.get("areaid")) || id.equals(x.get("typeid"))), "id", "title", "inputtime"));
		}
		case "selmaplist": {
			String[] c = q.apply("coordinate").split(",");
			double la, lo;
			try {
				if (c.length != 2)
					throw new NumberFormatException();
				la = Double.parseDouble(c[0]);
				lo = Double.parseDouble(c[1]);
			} catch (NumberFormatException e) {
				return r(0, "坐标错误", "");
			}
			return r(1, "获取成功", rows(all("projects").filter(x -> km(la, lo, x.getDoubleValue("latitude"), x.getDoubleValue("longitude")) <= 5), "id", "title", "inputtime", "latitude", "longitude"));
		}
		case "newlist":
			return r(1, "获取成功", rows(all("news").sorted(NEW), "id", "title", "inputtime"));
		case "info":
			if ((p = find("news", q.apply("id"))) == null)
				return r(0, "新闻不存在", "");
			return r(1, "获取成功", pick(p, "id", "title", "inputtime", "content"));
		case "relist":
			if (u == null)
				return r(0, "用户不存在", "");
			return r(1, "获取成功", u.getJSONArray("apps").stream().<Object>map(a -> {
				JSONObject x = pick((JSONObject) a, "id", "xmid");
				x.putAll(pick(find("projects", x.getString("xmid")), "title", "inputtime"));
				return x;
			}).collect(Collectors.toCollection(JSONArray::new)));
		case "usersign":
			if (u == null)
				return r(0, "用户不存在", "");
			if (u.getJSONArray("apps").stream().noneMatch(a -> q.apply("xmid").equals(((JSONObject) a).get("xmid"))))
				return r(0, "您没有申请该项目", "");
			p = find("projects", q.apply("xmid"));
			o = new JSONObject(true);
			o.put("title", p.getString("title"));
			o.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			u.getJSONArray("signs").add(0, o);
			u.put("fwtime", new BigDecimal(u.getString("fwtime")).add(p.getBigDecimal("hours")).stripTrailingZeros().toPlainString());
			return r(1, "签到成功", pick(u, "fwtime"));
		case "servicetime":
			return u == null ? r(0, "用户不存在", "") : r(1, "获取成功", pick(u, "fwtime"));
		case "signlist":
			return u == null ? r(0, "用户不存在", "") : r(1, "获取成功", u.getJSONArray("signs"));
		case "imgurl":
			return u == null ? r(0, "用户不存在", "") : r(1, "获取成功", u.getString("photo"));
		case "portrait": {
			if (u == null)
				return r(0, "用户不存在", "");
			if (!(f.get("img") instanceof byte[]) || ((byte[]) f.get("img")).length == 0)
				return r(0, "请选择图片", "");
			byte[] b = (byte[]) f.get("img");
			String path = "upload/portrait_" + u.getString("userid") + "_" + pics.size() + (b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? ".png" : ".jpg");
			pics.put(path, b);
			u.put("photo", path);
			return r(1, "上传成功", path);
		}
		default:
			return r(0, "接口不存在", "");
		}
	}
}
