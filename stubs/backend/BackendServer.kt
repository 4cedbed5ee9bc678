// Stands in for the app's backend (the server behind hzy.app.networklibrary.base.API), which can't be had.
// An in-memory server on 127.0.0.1: loads a seed file, keeps accounts, tokens, SMS codes, addresses, orders, coupons,
// answers and video progress, and serves the seed's files and the uploads at URLs on the same host.
// In tests: BackendServer.start(0, File("stubs/backend/seed.json")), .baseUrl, .stop().
// From the command line: main(port, seedPath).
package backend

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID

typealias M = Map<String, Any?>

private val gson = GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
private val mapType = object : TypeToken<Map<String, Any?>>() {}.type
private const val DAY = 86_400_000L
private const val PAY_WINDOW = 30 * 60_000L

/** payMethod of the balance row on the pay screen (Constant.ZHIFU_TYPE_YUE); the outside channels come from the seed. */
private const val BALANCE_PAY = 3
private val STATUS = mapOf(0 to "待付款", 1 to "待发货", 2 to "待收货", 3 to "待评价", 4 to "已完成", 5 to "已退款", 6 to "已取消", 8 to "退款中", 9 to "退款拒绝")

private fun Any?.str(): String = when (this) {
    null -> ""
    is Double -> if (this % 1.0 == 0.0) toLong().toString() else toString()
    else -> toString()
}
private fun M.s(k: String) = this[k].str()
private fun M.i(k: String) = s(k).toDoubleOrNull()?.toInt() ?: 0
private fun M.d(k: String) = s(k).toDoubleOrNull() ?: 0.0
@Suppress("UNCHECKED_CAST")
private fun M.l(k: String) = this[k] as? List<M> ?: emptyList()
private fun M.strs(k: String) = (this[k] as? List<*>)?.map { it.str() } ?: emptyList()
private fun M.pick(vararg keys: String) = keys.filter { this[it] != null }.associateWith { this[it] }
private fun money(x: Double) = Math.round(x * 100) / 100.0
private fun now() = System.currentTimeMillis()
private fun fmt(t: Long, f: String = "yyyy-MM-dd HH:mm") = SimpleDateFormat(f, Locale.CHINA).format(Date(t))
private fun parseTime(s: String) = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(s)!!.time }.getOrDefault(0L)

private class Fail(val status: Int, msg: String) : Exception(msg)
private fun fail(msg: String): Nothing = throw Fail(1, msg)
private fun need(ok: Boolean, msg: String) { if (!ok) fail(msg) }

private class User {
    var id = 0; var phone = ""; var password = ""; var payPassword = ""; var nickname = ""; var headIcon = ""; var sex = 0
    var birthday = ""; var nameReal = ""; var schoolName = ""; var studentId = ""; var balance = 0.0; var inviteCode = ""
    var openId = ""; var coupons = listOf<Int>()
    @Transient var inviter: User? = null
    @Transient var rewardToInviter = 0.0
    @Transient var reward = 0.0
    @Transient var withdrawn = 0.0
    @Transient var vipEnd = 0L
    @Transient var read = HashSet<Int>()
    @Transient var answers = HashMap<Int, String>()
    /** sectionId → [last position s, furthest position s] */
    @Transient var progress = HashMap<Int, IntArray>()
    /** goodsId → last watched sectionId */
    @Transient var lastView = HashMap<Int, Int>()
    val vip get() = vipEnd > now()
}

private class Order(var id: Int, val user: User, val type: Int, val goodId: Int, val name: String, val img: String, val price: Double) {
    val created = now()
    val no get() = fmt(created, "yyyyMMddHHmmss") + id
    var vipDisc = 0.0; var couponMoney = 0.0; var coupon: UserCoupon? = null; var address: M = emptyMap()
    var status = 0; var before = 0; var payName = ""; var payType = 0; var paid = 0.0; var paidAt = 0L
    var shipChannel = ""; var shipSn = ""; var deleted = false; var vipDays = 0; var form: M = emptyMap()
    val orderPrice get() = money(maxOf(0.0, price - vipDisc - couponMoney))
}

private class UserCoupon(val id: Int, val user: User, val tpl: M, val end: Long) {
    var used = false
    val status get() = if (used) 1 else if (end < now()) 2 else 0
}

private class Msg(val id: Int, val userId: Int, val title: String, val content: String, val time: Long)

class BackendServer private constructor(private val http: HttpServer, seedFile: File) {
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    private val dir = seedFile.absoluteFile.parentFile
    /** Seed file URLs are written relative ("files/a.png") and served absolute on this host. */
    private val seed: M = gson.fromJson(seedFile.readText().replace(Regex("(?<=[\",])files/"), "${baseUrl}files/"), mapType)
    private val goods = seed.l("goods").associateBy { it.i("goodId") }
    private val activities = seed.l("activities").associateBy { it.i("id") }
    private val sections = HashMap<Int, M>()
    private val topics = HashMap<Int, M>()
    private val regions = HashMap<String, String>()
    private val users = ArrayList<User>()
    private val tokens = HashMap<String, User>()
    private val codes = HashMap<String, Pair<String, Long>>()
    private val orders = ArrayList<Order>()
    private val coupons = ArrayList<UserCoupon>()
    private val addresses = ArrayList<MutableMap<String, Any?>>()
    private val questions = ArrayList<M>()
    private val messages = ArrayList<Msg>()
    private val toggles = HashSet<String>()
    private val uploads = HashMap<String, ByteArray>()
    private val feedback = ArrayList<M>()
    private val withdrawals = ArrayList<M>()
    private val rnd = Random()
    private var lastId = 1000

    init {
        goods.values.forEach { g -> g.l("chapterList").forEach { c -> c.l("videoList").forEach { v ->
            sections[v.i("sectionId")] = v + ("goodsId" to g.i("goodId"))
            v.l("topicList").forEach { topics[it.i("topicId")] = it + ("sectionId" to v.i("sectionId")) }
        } } }
        fun walk(list: List<M>) { list.forEach { regions[it.s("id")] = it.s("name"); walk(it.l("child")) } }
        walk(seed.l("regions"))
        gson.fromJson(gson.toJson(seed["users"]), Array<User>::class.java).forEach { u ->
            users.add(u); u.coupons.forEach { give(u, it) }
        }
        seed.l("questions").forEach { questions.add(it + ("time" to parseTime(it.s("createTime")))) }
        seed.l("messages").forEach { messages.add(Msg(it.i("id"), 0, it.s("title"), it.s("content"), parseTime(it.s("createTime")))) }
        http.createContext("/") { ex -> handle(ex) }
        http.start()
    }

    fun stop() = http.stop(0)

    /** For tests only: the SMS code last sent to [phone] for [smsType], as a user reads it on the phone. */
    fun smsCode(phone: String, smsType: String): String? = synchronized(this) { codes["$phone:$smsType"]?.first }

    private fun nextId() = ++lastId

    private fun give(u: User, tplId: Int) {
        val t = seed.l("coupons").find { it.i("couponsId") == tplId } ?: return
        coupons.add(UserCoupon(nextId(), u, t, now() + (t.d("days") * DAY).toLong()))
    }

    private fun newUser(phone: String, password: String, inviter: User?) = User().apply {
        id = nextId(); this.phone = phone; this.password = password; nickname = "用户" + phone.takeLast(4)
        headIcon = seed.s("defaultAvatar"); inviteCode = "YQ$id"
        users.add(this); (seed["newUserCoupons"] as? List<*>)?.forEach { give(this, it.str().toInt()) }
        inviter?.let { bindInviter(this, it) }
    }

    private fun bindInviter(u: User, inviter: User) {
        u.inviter = inviter; u.rewardToInviter = seed.d("inviteReward")
        inviter.reward += u.rewardToInviter; inviter.balance = money(inviter.balance + u.rewardToInviter)
    }

    private fun login(u: User) = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u }

    private fun age(b: String) = runCatching {
        val by = b.substring(0, 4).toInt(); val n = fmt(now(), "yyyy-MM-dd")
        n.substring(0, 4).toInt() - by - if (n.substring(5) < b.substring(5)) 1 else 0
    }.getOrDefault(0)

    private fun card(g: M) = g.pick("goodId", "goodsType", "goodsName", "coverUrl", "salesTags", "presentPrice") + ("id" to g["goodId"])

    private fun goodsOf(id: Int, type: Int) = goods[id]?.takeIf { it.i("goodsType") == type } ?: fail("商品不存在")

    private fun bought(u: User?, goodsId: Int) = u != null && orders.any { it.user == u && it.type == 1 && it.goodId == goodsId && it.status in listOf(1, 2, 3, 4) }

    private fun applyCount(a: M) = a.i("applyCount") + orders.count { it.type == 4 && it.goodId == a.i("id") && it.status == 4 }

    private fun ordersOf(u: User) = orders.filter { it.user == u }.onEach { if (it.status == 0 && now() > it.created + PAY_WINDOW) cancel(it) }

    private fun cancel(o: Order) { o.status = 6; o.coupon?.used = false }

    private fun settle(o: Order, payName: String, payType: Int) {
        o.payName = payName; o.payType = payType; o.paid = o.orderPrice; o.paidAt = now()
        o.status = if (o.type == 2) 2 else 4
        if (o.type == 2) { o.shipChannel = seed.s("shipChannel"); o.shipSn = "SN" + o.no }
        if (o.type == 3) o.user.vipEnd = maxOf(now(), o.user.vipEnd) + o.vipDays * DAY
        messages.add(Msg(nextId(), o.user.id, "订单通知", "<p>您的订单${o.no}（${o.name}）已支付成功。</p>", now()))
    }

    private fun orderJson(o: Order): M {
        val s = o.status
        val ops = mapOf("isCancel" to (s == 0), "isPay" to (s == 0), "isConfirm" to (s == 2), "isRefund" to (s == 1 || s == 2),
            "isCancelRefund" to (s == 8), "isDelete" to (s in listOf(4, 5, 6)), "isRebuy" to (s in listOf(4, 5, 6) && o.type in listOf(1, 2)), "isQueryOrder" to true)
        val addr = listOf("linkman", "mobile", "province", "city", "county", "address").associateWith { o.address.s(it) } + ("isDefault" to o.address.i("isDefault"))
        return mapOf("orderId" to o.id, "id" to o.id, "orderNo" to o.no, "orderType" to "${o.type}", "orderStatus" to s, "orderStatusName" to STATUS[s],
            "goodId" to o.goodId, "goodsName" to o.name, "goodsImg" to o.img, "goodsPrice" to o.price, "buyNum" to 1,
            "vipDiscountsMoney" to o.vipDisc, "couponsMoney" to o.couponMoney, "orderPrice" to o.orderPrice, "actualPrice" to o.paid, "orderSum" to o.paid,
            "createTime" to "${o.created}", "endTime" to o.created + PAY_WINDOW, "paymentMethodName" to o.payName, "paymentType" to o.payType,
            "paymentStatus" to if (o.paidAt > 0) 1 else 0, "message" to o.form.s("message"), "shipChannel" to o.shipChannel, "shipSn" to o.shipSn,
            "logisticsName" to o.shipChannel, "logisticsCard" to o.shipSn,
            "addressDetails" to addr, "orderOperator" to ops, "goodsList" to emptyList<M>(), "isPay" to (s == 0),
            "orderRefundInfo" to mapOf("id" to "${o.id}", "orderStatus" to if (s == 5) 10 else 0))
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            when {
                path.startsWith("oss/") && ex.requestMethod != "GET" -> {
                    val bytes = ex.requestBody.readBytes()
                    synchronized(this) { uploads[path] = bytes }
                    send(ex, 200, gson.toJson(mapOf("status" to 0, "msg" to "", "data" to baseUrl + path)).toByteArray(), "application/json")
                }
                path.startsWith("oss/") -> file(ex, synchronized(this) { uploads[path] }, path)
                path.startsWith("files/") -> file(ex, File(dir, path).takeIf { it.isFile && !path.contains("..") }?.readBytes(), path)
                path == "share" -> file(ex, "<html><body><h3>${seed.s("shareTitle")}</h3></body></html>".toByteArray(), "share.html")
                else -> api(ex, path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, "{\"status\":500,\"msg\":\"${e.javaClass.simpleName}\"}".toByteArray(), "application/json") }
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun file(ex: HttpExchange, bytes: ByteArray?, name: String) {
        if (bytes == null) return send(ex, 404, ByteArray(0), "text/plain")
        val type = mapOf("png" to "image/png", "jpg" to "image/jpeg", "mp4" to "video/mp4", "html" to "text/html; charset=utf-8",
            "apk" to "application/vnd.android.package-archive")[name.substringAfterLast('.')] ?: "application/octet-stream"
        send(ex, 200, bytes, type)
    }

    private fun form(s: String?, to: MutableMap<String, Any?>) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
        to[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun api(ex: HttpExchange, path: String) {
        val p = HashMap<String, Any?>()
        form(ex.requestURI.rawQuery, p)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        if (body.startsWith("{")) p.putAll(gson.fromJson<M>(body, mapType)) else form(body, p)
        val token = ex.requestHeaders.getFirst("for-job-token") ?: ""
        val res = synchronized(this) {
            try { Call(p, token).route(path.removePrefix("app/api/").removeSuffix("/v1_0_0")) } catch (f: Fail) { mapOf("status" to f.status, "msg" to f.message) }
        } ?: return send(ex, 404, ByteArray(0), "text/plain")
        send(ex, 200, gson.toJson(res).toByteArray(), "application/json; charset=utf-8")
    }

    private inner class Call(val p: Map<String, Any?>, val token: String) {
        val me = tokens[token]
        val u: User get() = me ?: throw Fail(401, "登录已失效，请重新登录")
        fun s(k: String) = p[k].str().trim()
        fun i(k: String) = s(k).toDoubleOrNull()?.toInt() ?: 0
        fun ok(data: Any?, msg: String = "ok") = mapOf("status" to 200, "msg" to msg, "data" to data, "total" to ((data as? List<*>)?.size ?: 0))
        fun page(list: List<Any?>): M {
            val size = i("size").takeIf { it > 0 } ?: 10
            return mapOf("status" to 200, "msg" to "ok", "data" to list.drop((maxOf(1, i("page")) - 1) * size).take(size), "total" to list.size)
        }
        fun phone(k: String = "phone") = s(k).also { need(it.isNotEmpty(), "请输入手机号"); need(it.matches(Regex("1\\d{10}")), "请输入正确的手机号") }
        fun code(phone: String, type: String) {
            need(s("code").isNotEmpty(), "请输入验证码")
            val c = codes["$phone:$type"]
            need(c != null && c.first == s("code") && c.second > now(), "验证码错误或已过期")
            codes.remove("$phone:$type")
        }
        fun pwd() { need(s("password").length in 6..20, "请输入6-20位密码"); need(s("password") == s("confirmPassword"), "两次输入的密码不一致") }
        fun order() = ordersOf(u).find { it.id == i("orderId") && !it.deleted } ?: fail("订单不存在")
        fun op(allowed: Boolean, msg: String, change: () -> Unit): M { need(allowed, "当前订单状态不支持该操作"); change(); return ok("", msg) }
        fun activity(id: Int) = activities[id] ?: fail("活动不存在")
        fun activityCard(a: M) = a.pick("id", "name", "title", "coverUrl", "presentPrice", "originalPrice") + ("applyCount" to applyCount(a))
        fun signUp(a: M) = me?.let { m -> orders.find { it.user == m && it.type == 4 && it.goodId == a.i("id") && it.status != 6 } }
        fun section() = sections[i("sectionId")]?.takeIf { it.i("goodsId") == i("goodsId") } ?: fail("课程小节不存在")
        fun boughtSection() = section().also { need(bought(u, i("goodsId")), "购买课程后可查看") }
        fun student(x: User) = x.schoolName.isNotEmpty() && x.studentId.isNotEmpty()

        /** Prices a goods or VIP order for the current user, unstored: (order, usable coupons, what VIP saves on it). */
        fun quote(): Triple<Order, List<UserCoupon>, Double> {
            val me = u
            val type = i("orderType").takeIf { it in 1..3 } ?: fail("订单类型错误")
            if (type == 3) {
                val v = seed.l("vipList").find { it.i("id") == i("goodsId") } ?: fail("会员套餐不存在")
                return Order(0, me, 3, v.i("id"), "会员" + v.s("name"), seed.s("vipCover"), v.d(if (student(me)) "studentPrice" else "price")).apply { vipDays = v.i("days") }.let { Triple(it, emptyList(), 0.0) }
            }
            val g = goodsOf(i("goodsId"), type)
            need(type == 2 || !bought(me, g.i("goodId")), "您已购买该课程")
            val o = Order(0, me, type, g.i("goodId"), g.s("goodsName"), g.s("coverUrl"), g.d("presentPrice"))
            val vipDisc = if (g["vipPrice"] == null) 0.0 else money(o.price - g.d("vipPrice"))
            if (me.vip) o.vipDisc = vipDisc
            val held = coupons.filter { it.user == me && it.status == 0 }
            val usable = held.filter { it.tpl.d("minMoney") <= o.orderPrice }
            if (s("couponsId").isNotEmpty()) {
                val c = held.find { it.id == i("couponsId") } ?: fail("优惠券不可用")
                o.coupon = c.takeIf { it in usable }
                o.couponMoney = o.coupon?.let { minOf(it.tpl.d("money"), o.orderPrice) } ?: 0.0
            }
            return Triple(o, usable, vipDisc)
        }

        fun submit(o: Order, address: M? = null): M {
            if (o.type == 2) o.address = address ?: addresses.find { it["userId"] == o.user.id && it.i("id") == i("addressId") }?.let(::addressJson) ?: fail("请选择收货地址")
            o.id = nextId(); o.form = HashMap(p)
            o.coupon?.used = true
            orders.add(o)
            if (o.orderPrice <= 0) settle(o, "免支付", 0)
            return ok(mapOf("orderId" to o.id, "orderNo" to o.no, "isPay" to (o.status == 0)), "下单成功")
        }

        fun addressJson(a: M) = a.pick("id", "linkman", "mobile", "provinceId", "cityId", "areaId", "address", "isDefault", "sex", "tag") +
            mapOf("province" to regions[a.s("provinceId")], "city" to regions[a.s("cityId")], "county" to regions[a.s("areaId")], "lat" to 0.0, "lon" to 0.0)

        fun learning(me: User) = ordersOf(me).filter { it.type == 1 && it.status == 4 }.sortedByDescending { it.paidAt }.distinctBy { it.goodId }.mapNotNull { o ->
            val g = goods[o.goodId] ?: return@mapNotNull null
            val vs = g.l("chapterList").flatMap { it.l("videoList") }
            val total = vs.sumOf { it.i("duration") }.coerceAtLeast(1)
            val seen = vs.sumOf { minOf(it.i("duration"), me.progress[it.i("sectionId")]?.get(1) ?: 0) }
            val pct = seen * 100 / total
            val started = vs.count { me.progress.containsKey(it.i("sectionId")) }
            val keep = when (i("queryType")) { 1 -> now() - o.paidAt < 30 * DAY; 2 -> started == 0; 3 -> started > 0 && pct < 100; 4 -> pct >= 100; else -> true }
            if (!keep) null else mapOf("goodId" to o.goodId, "id" to o.goodId, "goodsName" to g.s("goodsName"), "goodsImg" to g.s("coverUrl"),
                "complete" to "已学习：${started}课时", "schedule" to "学习进度：$pct%")
        }

        fun sumHours(x: User) = money(x.progress.values.sumOf { it[1] } / 3600.0)

        fun toggle(kind: String, target: String): M {
            val key = "${u.id}:$kind:$target"
            val on = if (toggles.remove(key)) 0 else { toggles.add(key); 1 }
            return ok(mapOf("isCollect" to on, "collectNum" to "${toggles.count { it.endsWith(":$kind:$target") }}"))
        }

        fun route(key: String): Any? = when (key) {
            // catalogue
            "home/getBanner" -> ok(seed.l("banners").filter { s("type").isEmpty() || it.i("type") == i("type") })
            "home/getArticleList" -> page(seed.l("articles").map { it.pick("id", "title", "coverUrl", "createTime") })
            "home/getArticleDetails" -> ok(seed.l("articles").find { it.i("id") == i("id") } ?: fail("文章不存在"))
            "home/recommend" -> page(goods.values.filter { it["recommend"] == true }.map(::card))
            "home/getKongKim" -> ok(seed.l("kongKim").map { it.pick("id", "name", "url") })
            "home/getCategoryByKongKimId" -> ok(seed.l("kongKim").find { it.i("id") == i("kongKimId") }?.l("children") ?: emptyList<M>())
            "home/getGoodsListByKongKimId" -> page(goods.values.filter {
                (i("kongKimId") == 0 || it.i("kongKimId") == i("kongKimId")) && (i("categoryId") == 0 || it.i("categoryId") == i("categoryId"))
            }.map(::card))
            "forClass/getMallCategory" -> ok(seed.l("mallCategories"))
            "forClass/getGoodsListByMallCategoryId" -> page(goods.values.filter { i("categoryId") == 0 || it.i("mallCategoryId") == i("categoryId") }.map(::card))
            "home/toSearch" -> page(goods.values.filter { it.s("goodsName").contains(s("keyword"), true) || it.s("salesTags").contains(s("keyword")) }.map(::card))
            "category/listByType" -> ok(if (i("parentId") == 0) seed.l("kongKim").map { it.pick("id", "name", "url") } else seed.l("kongKim").find { it.i("id") == i("parentId") }?.l("children"))
            "course/details" -> {
                val g = goodsOf(i("goodsId"), 1)
                val last = me?.lastView?.get(g.i("goodId"))
                ok(card(g) + g.pick("originalPrice", "detail", "shufflingList") + mapOf("isBuy" to bought(me, g.i("goodId")), "isVip" to (me?.vip == true),
                    "chapterList" to g.l("chapterList").map { c -> c.pick("chapterId", "chapterName") + ("id" to c["chapterId"]) + ("videoList" to c.l("videoList").map { v ->
                        val sid = v.i("sectionId")
                        v.pick("sectionId", "sectionName", "url", "duration", "experienceDuration") + mapOf("id" to sid, "chapterId" to c["chapterId"],
                            "locationSeconds" to (me?.progress?.get(sid)?.get(0) ?: 0), "islastView" to (last == sid), "isIslastView" to (last == sid))
                    }) }))
            }
            "goods/physical/details" -> {
                val g = goodsOf(i("goodsId"), 2)
                ok(card(g) + g.pick("originalPrice", "detail", "vodUrl", "vodPhoto", "goodsSpecList") + ("commentList" to g.l("reviews")) + ("gallery" to gson.toJson(g["gallery"] ?: emptyList<Any>())))
            }
            "course/getCourseQuestion" -> page(questions.filter { it.i("goodsId") == i("goodsId") }.map { q ->
                val t = q["time"] as Long
                q.pick("id", "goodsId", "createUserAvatar", "createUserNickname", "content", "replyNickname", "replyContent") + mapOf("createTime" to fmt(t),
                    "createTimeLong" to t, "isPraise" to if ("${me?.id}:praise1:${q.i("id")}" in toggles) 1 else 0,
                    "praiseNum" to "${toggles.count { it.endsWith(":praise1:${q.i("id")}") }}", "atInfo" to emptyList<M>(), "commentList" to emptyList<M>(), "isHasMore" to 0,
                    "isReply" to if (q.s("replyContent").isEmpty()) 0 else 1, "replyTime" to q.s("replyTime"))
            })
            "course/createCourseQuestion" -> {
                val me = u
                val g = goodsOf(i("goodsId"), 1)
                need(s("content").isNotEmpty(), "请输入问题内容")
                need(bought(me, g.i("goodId")), "购买课程后可提出你遇到的问题")
                val id = nextId()
                questions.add(0, mapOf("id" to id, "goodsId" to g.i("goodId"), "createUserNickname" to me.nickname, "createUserAvatar" to me.headIcon,
                    "content" to s("content"), "time" to now()))
                ok("$id", "提问成功")
            }
            "course/getKnowledgePointsDetails" -> ok(boughtSection().let { mapOf("title" to it.s("sectionName"), "knowledgePoints" to it.s("knowledgePoints")) })
            "course/practice/list" -> {
                val sec = boughtSection()
                val list = sec.l("topicList").map { t ->
                    val a = u.answers[t.i("topicId")]
                    t.pick("topicId", "topic", "isMultiSelectTopic") + mapOf("id" to t["topicId"], "topicOptions" to gson.toJson(t["topicOptions"]),
                        "selectAnswer" to (a ?: ""), "correctAnswer" to if (a == null) emptyList() else t.strs("correctAnswer"),
                        "answerParsing" to if (a == null) "" else t.s("answerParsing"), "isCorrect" to (a != null && a == t.strs("correctAnswer").sorted().joinToString(",")))
                }
                ok(mapOf("title" to sec.s("sectionName") + " 练习", "topicCount" to list.size, "topicList" to list,
                    "startTopicId" to (list.firstOrNull { it["selectAnswer"] == "" } ?: list.firstOrNull())?.get("topicId")))
            }
            "course/practice/submitAnswer" -> {
                boughtSection()
                val t = topics[i("topicId")]?.takeIf { it.i("sectionId") == i("sectionId") } ?: fail("题目不存在")
                val answer = s("answer").split(',').map { it.trim() }.filter { it.isNotEmpty() }.sorted().joinToString(",")
                need(answer.isNotEmpty(), "请选择答案")
                u.answers[t.i("topicId")] = answer
                ok(mapOf("answerParsing" to t.s("answerParsing"), "isCorrect" to (answer == t.strs("correctAnswer").sorted().joinToString(",")), "correctAnswer" to t.strs("correctAnswer")))
            }
            "course/recordVideoProgress" -> {
                val me = u
                val sec = section()
                val sid = sec.i("sectionId")
                val sec0 = i("seconds")
                val pr = me.progress[sid]
                if (sec0 > 0 || pr != null) {
                    val end = if (sec0 == 0) sec.i("duration") else sec0 // "0" after playback reached the end
                    me.progress[sid] = intArrayOf(sec0, maxOf(pr?.get(1) ?: 0, minOf(end, sec.i("duration"))))
                    me.lastView[i("goodsId")] = sid
                }
                ok("", "记录成功")
            }
            "learningCenter/list" -> page(learning(u))
            // activities
            "forClass/getActivityList" -> page(activities.values.map { activityCard(it) })
            "forClass/getActivityDetails" -> {
                val a = activity(i("id"))
                val mine = signUp(a)
                ok(activityCard(a) + a.pick("detail", "directoryDetail") + mapOf("isToApply" to (mine == null),
                    "errorMsg" to when { mine == null -> ""; mine.status == 0 -> "您已报名，请在订单中完成支付"; else -> "您已报名该活动" }))
            }
            "forClass/activityApply" -> {
                val me = u
                val a = activity(i("activityId"))
                listOf("name" to "姓名", "sex" to "性别", "phone" to "手机号", "city" to "所在城市", "urgencyName" to "紧急联系人", "urgencyPhone" to "紧急联系人电话",
                    "nowAddress" to "现居住地址", "reason" to "报名原因", "courseExpect" to "课程期望").forEach { (k, n) -> need(s(k).isNotEmpty(), "请填写$n") }
                need(signUp(a) == null, "您已报名该活动")
                submit(Order(0, me, 4, a.i("id"), a.s("name"), a.s("coverUrl"), a.d("presentPrice")))
            }
            // accounts
            "common/sendSmsCode" -> {
                val phone = phone()
                val known = users.any { it.phone == phone }
                when (s("smsType")) {
                    "1", "4" -> {}
                    "2" -> need(known, "该手机号未注册")
                    "3" -> need(!known, "该手机号已注册")
                    else -> fail("验证码类型错误")
                }
                val c = (100000 + rnd.nextInt(900000)).toString()
                codes["$phone:${s("smsType")}"] = c to now() + 5 * 60_000
                ok(c, "验证码已发送")
            }
            "app/auth/toLogin" -> {
                val phone = phone()
                var user = users.find { it.phone == phone }
                if (s("type") == "2") {
                    code(phone, "1")
                    if (user == null) user = newUser(phone, "", null)
                } else {
                    need(s("password").isNotEmpty(), "请输入密码")
                    need(user != null, "该手机号未注册")
                    need(user!!.password.isNotEmpty() && user.password == s("password"), "密码错误")
                }
                ok(login(user), "登录成功")
            }
            "app/auth/toRegister" -> {
                val phone = phone()
                need(users.none { it.phone == phone }, "该手机号已注册")
                pwd()
                val inviter = if (s("recode").isEmpty()) null else users.find { it.inviteCode.equals(s("recode"), true) } ?: fail("邀请码不存在")
                code(phone, "3")
                ok(login(newUser(phone, s("password"), inviter)), "注册成功")
            }
            "app/auth/toResetPassword" -> {
                val phone = phone()
                val user = users.find { it.phone == phone } ?: fail("该手机号未注册")
                pwd()
                code(phone, "2")
                user.password = s("password")
                ok("", "密码设置成功")
            }
            "logout/toLogout" -> { u; tokens.remove(token); ok("", "已退出登录") }
            "user/logoutUser" -> {
                val me = u
                users.remove(me); tokens.values.removeAll { it == me }
                ok("", "账号已注销")
            }
            "user/login_by_third" -> {
                need(s("account").isNotEmpty(), "授权失败")
                val user = users.find { it.openId == s("account") } ?: newUser("", "", null).apply {
                    openId = s("account"); nickname = s("nickname").ifEmpty { "微信用户" }; headIcon = s("headIcon").ifEmpty { headIcon }
                }
                ok(mapOf("token" to login(user), "phone" to user.phone, "userId" to user.id))
            }
            "user/update_band_phone" -> {
                val me = u
                val phone = phone("account")
                code(phone, "4")
                val other = users.find { it.phone == phone && it != me }
                val target = when {
                    s("type") == "1" -> { need(other == null, "该手机号已被绑定"); me }
                    other != null -> {
                        need(other.openId.isEmpty(), "该手机号已绑定其他微信")
                        other.openId = me.openId; users.remove(me); tokens.values.removeAll { it == me }; other
                    }
                    else -> me
                }
                target.phone = phone
                if (s("password").isNotEmpty()) target.password = s("password")
                ok(mapOf("token" to login(target), "phone" to phone, "userId" to target.id), "绑定成功")
            }
            "user/getUserInfoDetails" -> u.let {
                ok(mapOf("id" to it.id, "userId" to it.id, "phone" to it.phone, "nickname" to it.nickname, "headIcon" to it.headIcon, "sex" to it.sex,
                    "age" to age(it.birthday), "birthday" to it.birthday, "nameReal" to it.nameReal, "schoolName" to it.schoolName, "studentId" to it.studentId,
                    "isVip" to it.vip, "vipStatus" to if (it.vip) 1 else 0, "vipEndTime" to if (it.vipEnd > 0) fmt(it.vipEnd, "yyyy-MM-dd") else "",
                    "inviteCode" to it.inviteCode, "recommendUserInfo" to mapOf("recode" to (it.inviter?.inviteCode ?: "")), "payPassword" to it.payPassword,
                    "walletInfo" to mapOf("balance" to it.balance), "balance" to it.balance, "balanceIncome" to it.reward, "username" to it.phone))
            }
            "user/updateUserInfo" -> {
                val me = u
                if (p["nickname"] != null) { need(s("nickname").isNotEmpty(), "请输入昵称"); me.nickname = s("nickname") }
                if (s("birthday").isNotEmpty()) { need(s("birthday").matches(Regex("\\d{4}-\\d{2}-\\d{2}")), "生日格式错误"); me.birthday = s("birthday") }
                if (s("sex").isNotEmpty()) me.sex = if (i("sex") == 1) 1 else 0
                p["avatar"]?.let { me.headIcon = s("avatar").let { a -> if (a.isEmpty() || a.startsWith("http")) a else "${baseUrl}oss/$a" } }
                p["nameReal"]?.let { me.nameReal = s("nameReal") }
                p["schoolName"]?.let { me.schoolName = s("schoolName") }
                p["studentId"]?.let { me.studentId = s("studentId") }
                p["payPassword"]?.let { if (p["code"] != null) code(me.phone, "2"); me.payPassword = s("payPassword") }
                ok("", "修改成功")
            }
            "user/bindingReUser" -> {
                val me = u
                need(s("recode").isNotEmpty(), "请输入邀请码")
                need(me.inviter == null, "您已绑定过邀请码")
                val inviter = users.find { it.inviteCode.equals(s("recode"), true) } ?: fail("邀请码不存在")
                need(inviter != me, "不能绑定自己的邀请码")
                bindInviter(me, inviter)
                ok("", "绑定成功")
            }
            "user/list_user" -> ok(runCatching { gson.fromJson(s("ids"), Array<Double>::class.java).map { it.toInt() } }.getOrDefault(emptyList()).mapNotNull { id ->
                users.find { it.id == id }?.let { mapOf("id" to it.id, "userId" to it.id, "nickname" to it.nickname, "headIcon" to it.headIcon, "phone" to it.phone) }
            })
            "user/getInvitationList" -> page(users.filter { it.inviter == u }.map {
                mapOf("userId" to it.id, "receiveUserAvatar" to it.headIcon, "receiveUserNickname" to it.nickname,
                    "receiveUserPhone" to it.phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2"), "rewardsMoney" to it.rewardToInviter)
            })
            "user/getInvitationMoneyStatistics", "withdrawal/check" -> u.let {
                ok(mapOf("sumRewardMoney" to it.reward, "balance" to it.balance, "withdrawalMoney" to it.withdrawn, "walletInfo" to mapOf("balance" to it.balance)))
            }
            "withdrawal/toWithdrawal" -> {
                val me = u
                need(s("realName").isNotEmpty(), "请输入真实姓名")
                need(s("alipayAccount").isNotEmpty(), "请输入收款账号")
                val m = s("money").toDoubleOrNull() ?: 0.0
                need(m > 0, "请输入提现金额")
                need(m <= me.balance, "可提现余额不足")
                me.balance = money(me.balance - m); me.withdrawn = money(me.withdrawn + m)
                withdrawals.add(HashMap(p) + ("userId" to me.id))
                ok("", "提现申请已提交")
            }
            "user/getUserMedal" -> u.let { x ->
                val h = sumHours(x)
                ok(mapOf("headIcon" to x.headIcon, "nickname" to x.nickname, "isVip" to x.vip, "sumHours" to h,
                    "medalConfigDtoList" to seed.l("medals").map { it + ("isObtain" to (h > 0 && h >= it.d("minLearningHours"))) }))
            }
            "share/toShare" -> {
                val me = if (i("type") == 1) u else this.me
                val (title, desc, cover) = when (i("type")) {
                    1 -> Triple(seed.s("shareTitle"), seed.s("shareDesc"), seed.s("vipCover"))
                    2 -> (goods[i("objectId")] ?: fail("商品不存在")).let { Triple(it.s("goodsName"), it.s("salesTags"), it.s("coverUrl").substringBefore(',')) }
                    3 -> activity(i("objectId")).let { Triple(it.s("name"), it.s("title"), it.s("coverUrl").substringBefore(',')) }
                    else -> fail("分享类型错误")
                }
                ok(mapOf("shareUrl" to "${baseUrl}share?type=${i("type")}&objectId=${i("objectId")}&recode=${me?.inviteCode ?: ""}", "shareTitle" to title,
                    "shareDesc" to desc, "goodsCoverUrl" to cover, "shareNickname" to (me?.nickname ?: ""), "shareAvatar" to (me?.headIcon ?: ""), "recode" to (me?.inviteCode ?: "")))
            }
            // messages, config
            "user/getMsgList" -> {
                val me = u
                val list = messages.filter { it.userId == 0 || it.userId == me.id }.sortedByDescending { it.time }
                page(list.map { mapOf("id" to it.id, "title" to it.title, "content" to it.content, "createTime" to fmt(it.time)) })
            }
            "user/getMsgDetails" -> {
                val m = messages.find { it.id == i("id") && (it.userId == 0 || it.userId == u.id) } ?: fail("消息不存在")
                u.read.add(m.id)
                ok(mapOf("id" to m.id, "title" to m.title, "content" to m.content, "createTime" to fmt(m.time)))
            }
            "user/getnoReadIMsgCount" -> u.let { me -> ok("${messages.count { (it.userId == 0 || it.userId == me.id) && it.id !in me.read }}") }
            "common/feedback" -> { need(s("content").isNotEmpty(), "请输入反馈内容"); feedback.add(HashMap(p) + ("userId" to u.id)); ok("", "感谢您的反馈") }
            "common/getHtml" -> ok(seed.s("html${i("type")}"))
            "common/getCommonQuestion" -> ok(seed.l("faq"))
            "common/getAppVersion" -> ok(seed["appVersion"])
            "buy/getPayChanne" -> ok(seed.l("payChannels"))
            "user/openVipConfig" -> ok(mapOf("isStudent" to student(u), "list" to seed.l("vipList")))
            "coupons/getUserCouponsList" -> u.let { me ->
                page(coupons.filter { it.user == me && (s("status").isEmpty() || it.status == i("status")) }.map {
                    mapOf("id" to it.id, "couponsId" to it.id, "couponsName" to it.tpl.s("couponsName"), "money" to it.tpl.d("money"), "endTime" to it.end, "status" to it.status)
                })
            }
            // addresses
            "address/list" -> u.let { me -> ok(addresses.filter { it["userId"] == me.id }.sortedByDescending { it.i("isDefault") }.map(::addressJson)) }
            "address/details" -> ok(addressJson(addresses.find { it["userId"] == u.id && it.i("id") == i("id") } ?: fail("地址不存在")))
            "address/addOrUpd" -> {
                val me = u
                val mine = addresses.filter { it["userId"] == me.id }
                val a = if (s("id").isEmpty()) hashMapOf<String, Any?>("userId" to me.id) else mine.find { it.i("id") == i("id") } ?: fail("地址不存在")
                val partial = a["id"] != null && listOf("name", "mobile", "address", "provinceId").all { p[it] == null }
                if (!partial) {
                    need(s("name").isNotEmpty(), "请输入联系人")
                    need(s("mobile").isNotEmpty(), "请输入手机号")
                    need(regions.containsKey(s("provinceId")) && regions.containsKey(s("cityId")), "请选择所在地区")
                    need(s("address").isNotEmpty(), "请输入详细地址")
                    a.putAll(mapOf("linkman" to s("name"), "mobile" to s("mobile"), "provinceId" to i("provinceId"), "cityId" to i("cityId"), "areaId" to i("areaId"), "address" to s("address"), "sex" to i("sex"), "tag" to (if (s("tag").isEmpty()) -1 else i("tag"))))
                }
                val def = if (s("isDefault").isEmpty()) a.i("isDefault") else i("isDefault")
                if (def == 1 || mine.isEmpty()) mine.forEach { it["isDefault"] = 0 }
                a["isDefault"] = if (def == 1 || mine.isEmpty()) 1 else 0
                if (a["id"] == null) { a["id"] = nextId(); addresses.add(a) }
                ok("", "保存成功")
            }
            "address/delete" -> {
                val me = u
                val ids = (p["ids"] as? List<*>)?.map { it.str().toInt() } ?: s("ids").split(',').mapNotNull { it.trim().toIntOrNull() }
                need(ids.isNotEmpty(), "请选择要删除的地址")
                addresses.removeAll { it["userId"] == me.id && it.i("id") in ids }
                ok("", "删除成功")
            }
            // checkout and orders
            "buy/confirmOrder" -> {
                val (o, usable, vipDisc) = quote()
                ok(mapOf("goodsName" to o.name, "goodsImg" to o.img, "goodId" to o.goodId, "originalPrice" to o.price, "isVip" to u.vip, "vipDiscountsMoney" to vipDisc,
                    "couponsMoney" to o.couponMoney, "sumDiscountsMoney" to money(o.vipDisc + o.couponMoney), "orderPrice" to o.orderPrice,
                    "userCouponsList" to usable.map { mapOf("couponsId" to it.id, "couponsName" to it.tpl.s("couponsName"), "money" to it.tpl.d("money"), "endTime" to it.end, "status" to it.status) }))
            }
            "buy/submitOrder" -> submit(quote().first)
            "buy/confirmPay" -> {
                val o = order()
                need(o.status == 0, if (o.status == 6) "订单已超时或已取消" else "订单已支付")
                val channel = seed.l("payChannels").find { it.i("id") == i("payMethod") }
                when {
                    i("payMethod") == BALANCE_PAY -> {
                        if (p["payPassword"] != null) need(s("payPassword") == o.user.payPassword, "支付密码错误")
                        need(o.user.balance >= o.orderPrice, "余额不足")
                        o.user.balance = money(o.user.balance - o.orderPrice)
                        settle(o, "余额支付", BALANCE_PAY)
                        ok(null, "支付成功")
                    }
                    // An outside channel answers with its pay parameters; the order stays unpaid until that channel settles it.
                    channel != null -> ok(mapOf("payData" to mapOf("key" to "order_no=${o.no}&total_amount=${o.orderPrice}", "appId" to "", "partnerId" to "",
                        "prepayId" to "prepay_${o.no}", "nonceStr" to UUID.randomUUID().toString().take(16), "timeStamp" to "${now() / 1000}",
                        "packageValue" to "Sign=WXPay", "sign" to o.no.hashCode().toString(16))), "请在${channel.s("name")}中完成支付")
                    else -> fail("不支持的支付方式")
                }
            }
            "order/list" -> page(ordersOf(u).filter { o ->
                !o.deleted && when (i("queryType")) { 0 -> o.status == 0; 1 -> o.status in listOf(1, 2, 3, 4, 8, 9); 2 -> o.status == 4; else -> true }
            }.sortedByDescending { it.id }.map(::orderJson))
            "order/details" -> ok(orderJson(order()))
            "order/cancelOrder" -> order().let { o -> op(o.status == 0, "订单已取消") { cancel(o) } }
            "order/delete" -> order().let { o -> op(o.status in listOf(4, 5, 6), "订单已删除") { o.deleted = true } }
            "order/confirmTake" -> order().let { o -> op(o.status == 2, "已确认收货") { o.status = 4 } }
            "order/orderRefund" -> order().let { o -> op(o.status == 1 || o.status == 2, "退款申请已提交") { o.before = o.status; o.status = 8 } }
            "order/cancelRefund" -> order().let { o -> op(o.status == 8, "已取消退款申请") { o.status = o.before } }
            "order/rebuy" -> order().let { o ->
                need(o.type == 1 || o.type == 2, "该订单不支持重新购买")
                need(o.type == 2 || !bought(u, o.goodId), "您已购买该课程")
                val g = goods[o.goodId] ?: fail("商品已下架")
                submit(Order(0, u, o.type, o.goodId, g.s("goodsName"), g.s("coverUrl"), g.d("presentPrice")), o.address)
            }
            // collect / like / follow (the legacy social endpoints)
            "information/careUser" -> toggle("care", s("hisId"))
            "storeAddr/collectStoreAddr", "goods/collectGoods", "shop/collectShop" -> toggle(key, s("objectId"))
            "information/addCollect" -> toggle("collect${s("type")}", s("targetId"))
            "information/addPraise" -> toggle("praise${s("type")}", s("targetId"))
            else -> null
        }
    }

    companion object {
        @JvmStatic
        fun start(port: Int, seedFile: File): BackendServer =
            BackendServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), seedFile)

        @JvmStatic
        fun start(port: Int, seedFile: String) = start(port, File(seedFile))
    }
}

fun main(args: Array<String>) {
    val server = BackendServer.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "stubs/backend/seed.json")
    println("Backend stand-in listening at ${server.baseUrl}")
    Thread.currentThread().join()
}
