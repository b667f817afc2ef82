// Part of the server replacement (see BackendServer): its state and rules. Users, tasks, joins,
// withdrawals, industries and the newest version start from the plain files in stubs/seed/;
// everything after that is the result of the requests it answers.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Backend {
	static final String PYQ_TABLE = "task_details_of_pengyouquan";

	final List<Map<String, String>> users;
	final List<Map<String, String>> tasks;
	final List<Map<String, String>> withdrawals;
	final List<Map<String, String>> joins = new ArrayList<Map<String, String>>();
	final List<String> industries = new ArrayList<String>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	String newestVersion;
	String versionLink;
	private int fileNo;
	private final SecureRandom random = new SecureRandom();

	Backend(File seed) throws IOException {
		users = readTsv(new File(seed, "users.tsv"));
		tasks = readTsv(new File(seed, "tasks.tsv"));
		withdrawals = readTsv(new File(seed, "withdrawals.tsv"));
		for (String line : Files.readAllLines(new File(seed, "industries.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) industries.add(line.trim());
		}
		Map<String, String> version = readTsv(new File(seed, "version.tsv")).get(0);
		newestVersion = version.get("version");
		versionLink = version.get("link");
	}

	/** Rows of a tab-separated file whose first line names the columns; '#' lines are comments. */
	private static List<Map<String, String>> readTsv(File f) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] head = null;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] cells = line.split("\t", -1);
			if (head == null) { head = cells; continue; }
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
			rows.add(row);
		}
		return rows;
	}

	// ---- main.php?ops=… (also op=…) ----

	Object op(String op, Map<String, String> p) {
		switch (op) {
		case "check_login": {
			Map<String, String> u = find(users, "username", p.get("username"));
			if (u == null || !u.get("password").equals(s(p.get("userpass")))) return reply("status", "0", "message", "用户名或密码错误");
			return reply("status", "1", "id", u.get("id"), "username", u.get("username"), "phone", u.get("phone"), "user_pic", u.get("user_pic"));
		}
		case "get_pyq_list": return reply("pyq_list", taskPage(p));
		case "get_pyq_task_information": {
			Map<String, String> t = find(tasks, "task_id", p.get("t_id"));
			if (t == null || !PYQ_TABLE.equals(p.get("t_name"))) return reply();
			Map<String, Object> r = new LinkedHashMap<String, Object>(t);
			r.put("id", t.get("task_id"));
			return r;
		}
		case "check_phonenumbers": return reply("status", find(users, "phone", p.get("pnumber")) == null ? "0" : "1");
		case "get_phone_code": {
			String phone = s(p.get("pnumber"));
			if (!phone.matches("1[3-9]\\d{9}")) return reply("status", "1", "message", "手机号码不正确");
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(phone, code);
			return reply("status", "0", "code", code);
		}
		case "check_u_names": {
			String name = first(p, "u_name", "user_name", "username");
			if (name.isEmpty()) return reply("status", "1", "message", "用户名不能为空");
			return find(users, "username", name) == null ? reply("status", "0", "message", "用户名可用") : reply("status", "1", "message", "用户名已存在");
		}
		case "get_push_of_hands_user_unlock_commission":
		case "get_push_of_hands_user_lock_commission": {
			Map<String, String> u = user(p);
			if (u == null) return reply("status", "0", "message", "用户不存在");
			return reply("status", "1", "commission", u.get(op.contains("unlock") ? "commission" : "lock_commission"));
		}
		case "recharge_withdrawals_l": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> w : withdrawals) {
				if (w.get("u_name").equals(p.get("u_name"))) list.add(0, w);
			}
			return reply("recharge_withdrawals_l", list);
		}
		case "search_industry": {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < industries.size(); i++) list.add(reply("id", String.valueOf(i + 1), "typename", industries.get(i)));
			return reply("data", list);
		}
		case "check_pyq_user_pyq_id": {
			Map<String, String> u = user(p);
			if (u == null || u.get("pyq_id").isEmpty()) return reply("status", "fail");
			return reply("status", "success", "pyq_id", u.get("pyq_id"));
		}
		case "update_pyq_user_information": {
			Map<String, String> u = find(users, "id", p.get("user_id"));
			if (u == null) return reply("status", "fail", "message", "用户不存在");
			String status = "update success";
			if (u.get("pyq_id").isEmpty()) {
				int max = 0;
				for (Map<String, String> o : users) if (!o.get("pyq_id").isEmpty()) max = Math.max(max, Integer.parseInt(o.get("pyq_id")));
				u.put("pyq_id", String.valueOf(max + 1));
				status = "insert success";
			}
			for (String k : new String[] {"nickname", "sex", "headimgurl", "province", "city", "country"}) u.put("pyq_" + k, s(p.get(k)));
			return reply("status", status, "pyq_id", u.get("pyq_id"));
		}
		case "i_am_join_task_of_pyq": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> j : joins) {
				if (j.get("user_id").equals(p.get("user_id")) && j.get("table_name").equals(p.get("table_name"))) list.add(j);
			}
			return reply("data", list);
		}
		case "check_app_version": {
			boolean newer = "android".equals(p.get("app_type")) && compareVersions(newestVersion, s(p.get("version"))) > 0;
			return reply("new_version", newer ? versionLink : "error");
		}
		case "my_fabu_task": {
			Map<String, String> u = find(users, "id", p.get("user_id"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> t : tasks) {
				if (u != null && t.get("send_user_name").equals(u.get("username")) && t.get("status").equals(s(p.get("status")))) list.add(t);
			}
			return reply("data", list);
		}
		default: return reply("status", "0", "message", "unknown op");
		}
	}

	private List<Object> taskPage(Map<String, String> p) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String condition = s(p.get("condition"));
		for (Map<String, String> t : tasks) {
			if (!t.get("status").equals("1")) continue;
			if (condition.equals("2") && !t.get("fabuleixing").equals("直发")) continue;
			if (condition.equals("3") && !t.get("fabuleixing").equals("分享")) continue;
			list.add(t);
		}
		final String order = s(p.get("order"));
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				if (order.equals("2")) return a.get("end_time").compareTo(b.get("end_time"));
				if (order.equals("3")) return money(a.get("money")).compareTo(money(b.get("money")));
				if (order.equals("4")) return money(b.get("money")).compareTo(money(a.get("money")));
				return Long.compare(Long.parseLong(b.get("start_time")), Long.parseLong(a.get("start_time")));
			}
		});
		int index = number(p.get("index"), 0), count = number(p.get("count"), 10);
		List<Object> page = new ArrayList<Object>();
		for (int i = index * count; i < list.size() && i < (index + 1) * count; i++) page.add(list.get(i));
		return page;
	}

	// ---- index.php/home/<Controller>/<action>/key/value/… ----

	Object action(String action, Map<String, String> p) {
		switch (action.toLowerCase()) {
		case "register_push_hands_of_user_for_mobile_app": {
			String name = s(p.get("user_name")), pass = s(p.get("user_pass")), phone = s(p.get("phonenumber"));
			if (name.isEmpty() || pass.isEmpty() || phone.isEmpty()) return reply("status", "3", "message", "注册信息不完整");
			if (find(users, "username", name) != null) return reply("status", "1", "message", "用户名已存在");
			if (find(users, "phone", phone) != null) return reply("status", "2", "message", "手机号已注册");
			Map<String, String> u = newUser(name, pass, phone);
			u.put("province", s(p.get("province")));
			u.put("city", s(p.get("city")));
			u.put("county", s(p.get("county")));
			return reply("status", "0", "message", "注册成功", "id", u.get("id"));
		}
		case "find_password_for_app": {
			Map<String, String> u = find(users, "phone", p.get("phonenumber"));
			if (u == null) return reply("status", "2", "message", "手机号码不存在");
			if (s(p.get("new_pass")).isEmpty()) return reply("status", "1", "message", "新密码不能为空");
			u.put("password", p.get("new_pass"));
			return reply("status", "0", "message", "密码已重置");
		}
		case "do_update_password_for_app": {
			Map<String, String> u = find(users, "phone", p.get("phonenumber"));
			if (u == null || s(p.get("new_pass")).isEmpty()) return reply("status", "1", "message", "修改失败");
			if (!u.get("password").equals(p.get("old_pass"))) return reply("status", "2", "message", "原密码不正确");
			u.put("password", p.get("new_pass"));
			return reply("status", "0", "message", "修改成功");
		}
		case "do_alipay_account_for_app": {
			Map<String, String> u = find(users, "id", p.get("userid"));
			if (u == null) u = find(users, "username", p.get("username"));
			if (u == null || s(p.get("alipay_account")).isEmpty()) return reply("status", "1", "message", "绑定失败");
			u.put("alipay_account", p.get("alipay_account"));
			u.put("truename", s(p.get("truename")));
			return reply("status", "0", "message", "绑定成功");
		}
		case "do_withdrawals_for_app": {
			Map<String, String> u = user(p);
			BigDecimal amount;
			try {
				amount = money(p.get("money"));
			} catch (RuntimeException e) {
				amount = null;
			}
			if (u == null || amount == null || amount.signum() <= 0) return reply("status", "4", "message", "提现失败");
			if (amount.compareTo(new BigDecimal(20)) < 0) return reply("status", "1", "message", "提现必须大于20元");
			BigDecimal available = money(u.get("commission"));
			if (amount.compareTo(available) > 0) return reply("status", "0", "message", "余额不足");
			if (u.get("alipay_account").isEmpty()) return reply("status", "2", "message", "未绑定支付宝");
			u.put("commission", text(available.subtract(amount)));
			u.put("lock_commission", text(money(u.get("lock_commission")).add(amount)));
			Map<String, String> w = new LinkedHashMap<String, String>();
			w.put("u_name", u.get("username"));
			w.put("totle_fee", text(amount));
			w.put("payment_time", now());
			w.put("other_misc", "提现到支付宝 " + u.get("alipay_account"));
			w.put("status", "0");
			withdrawals.add(w);
			return reply("status", "3", "message", "提现成功");
		}
		case "upload_file_for_userpic_for_android_app": {
			Map<String, String> u = find(users, "id", p.get("userid"));
			byte[] jpeg = jpeg(p.get("top"));
			if (u == null || jpeg == null) return reply("status", "0", "message", "上传失败");
			String pic = "/Uploads/userpic/" + u.get("id") + "_" + (++fileNo) + ".jpg";
			files.put("/Public" + pic, jpeg);
			u.put("user_pic", "/Public" + pic);
			return reply("status", "5", "pic", pic);
		}
		case "upload_file_for_app": {
			Map<String, String> u = find(users, "id", p.get("userid"));
			Map<String, String> t = find(tasks, "task_id", p.get("task_show_id"));
			byte[] jpeg = jpeg(p.get("top"));
			if (u == null || t == null || jpeg == null || !PYQ_TABLE.equals(p.get("tablename"))) return reply("status", "1", "message", "提交失败");
			for (Map<String, String> j : joins) {
				if (j.get("user_id").equals(u.get("id")) && j.get("task_id").equals(t.get("task_id")) && j.get("table_name").equals(PYQ_TABLE)) {
					return reply("status", "2", "message", "已经提交过稿件");
				}
			}
			String pic = "/Public/Uploads/manuscript/" + t.get("task_id") + "_" + u.get("id") + ".jpg";
			files.put(pic, jpeg);
			Map<String, String> j = new LinkedHashMap<String, String>();
			j.put("user_id", u.get("id"));
			j.put("table_name", PYQ_TABLE);
			j.put("task_id", t.get("task_id"));
			j.put("biaoti", t.get("biaoti"));
			j.put("money", t.get("money"));
			j.put("dingtou_moneys", s(p.get("dingtou_moneys")));
			j.put("pic", pic);
			j.put("upload_time", now());
			j.put("status", "0");
			joins.add(j);
			return reply("status", "0", "message", "提交成功");
		}
		case "perfect_data_for_pyq": {
			Map<String, String> u = s(p.get("pyq_id")).isEmpty() ? null : find(users, "pyq_id", p.get("pyq_id"));
			byte[] jpeg = jpeg(p.get("top"));
			int industry = number(p.get("other_disc"), 0);
			String[] keys = {"age", "commission", "fans_count", "weixin_account"};
			boolean complete = true;
			for (String k : keys) complete &= !s(p.get(k)).isEmpty();
			if (u == null || jpeg == null || !complete || industry < 1 || industry > industries.size()) return reply("status", "fail", "message", "资料不完整");
			for (String k : keys) u.put("pyq_" + k, p.get(k));
			u.put("pyq_industry", industries.get(industry - 1));
			u.put("pyq_pic", "/Public/Uploads/pyq/" + u.get("pyq_id") + ".jpg");
			files.put(u.get("pyq_pic"), jpeg);
			return reply("status", "success");
		}
		case "login_for_pusher_app": {
			String from = s(p.get("from")).toLowerCase(), token = s(p.get("token"));
			if (!(from.equals("wx") || from.equals("qq")) || token.isEmpty()) return reply("status", "fail", "message", "登录失败");
			Map<String, String> u = find(users, "openid_" + from, token);
			if (u == null) {
				u = newUser(from + "_" + token, Long.toHexString(random.nextLong()), "");
				u.put("openid_" + from, token);
			}
			return reply("status", "success", "username", u.get("username"), "userid", u.get("id"), "dingyuehao_id", "",
					"fuwuhao_id", "", "pengyouquan_id", u.get("pyq_id"), "user_pic", u.get("user_pic"));
		}
		default: return null;
		}
	}

	/** A new user with no money, bindings or picture. */
	private Map<String, String> newUser(String name, String pass, String phone) {
		int max = 0;
		for (Map<String, String> o : users) max = Math.max(max, Integer.parseInt(o.get("id")));
		Map<String, String> u = new LinkedHashMap<String, String>();
		for (String k : users.get(0).keySet()) u.put(k, "");
		u.put("id", String.valueOf(max + 1));
		u.put("username", name);
		u.put("password", pass);
		u.put("phone", phone);
		u.put("commission", "0.00");
		u.put("lock_commission", "0.00");
		users.add(u);
		return u;
	}

	/** A stored file, or the share page of a task (/task/<id>.html); null when there is none. */
	byte[] file(String path) {
		if (files.containsKey(path)) return files.get(path);
		if (path.matches("/task/\\d+\\.html")) {
			Map<String, String> t = find(tasks, "task_id", path.replaceAll("\\D", ""));
			if (t != null) {
				return ("<html><head><meta charset=\"utf-8\"><title>" + t.get("biaoti") + "</title></head><body><h1>" + t.get("biaoti")
						+ "</h1><p>" + t.get("content") + "</p><p>赏金 " + t.get("money") + " 元</p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	// ---- small helpers ----

	static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (Map<String, String> r : rows) if (value.equals(r.get(key))) return r;
		return null;
	}

	/** The user named by u_id / user_id / userid, else by u_name / username / user_name. */
	private Map<String, String> user(Map<String, String> p) {
		String id = first(p, "u_id", "user_id", "userid");
		Map<String, String> u = id.isEmpty() ? null : find(users, "id", id);
		return u != null ? u : find(users, "username", first(p, "u_name", "username", "user_name"));
	}

	private static String first(Map<String, String> p, String... keys) {
		for (String k : keys) if (!s(p.get(k)).isEmpty()) return p.get(k);
		return "";
	}

	private static String s(String v) {
		return v == null ? "" : v.trim();
	}

	static Map<String, Object> reply(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static int number(String v, int def) {
		try {
			return Integer.parseInt(s(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static BigDecimal money(String v) {
		return new BigDecimal(s(v));
	}

	static String text(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The bytes of base64 text when they are a JPEG picture, else null. */
	private static byte[] jpeg(String base64) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(s(base64));
			return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff ? b : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? number(x[i], 0) : 0, i < y.length ? number(y[i], 0) : 0);
			if (c != 0) return c;
		}
		return 0;
	}
}
