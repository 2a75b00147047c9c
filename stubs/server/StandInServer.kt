/*
 * Answers each HTTP request in serve: the path is normalised, the query and any form-encoded body
 * are merged into one parameter map, and /img/ and the two PDF paths are answered with bytes,
 * while every other path goes, under a lock on the server, to the handler that route picks by
 * exact path. Handlers read the catalog straight from the parsed file and change only the
 * per-start copies of users, customers, records, coupons and contracts. A Fail thrown inside route
 * gives a status "1" answer, one thrown while making a PDF gives a 404, and any other exception
 * gives a 500.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Random
import java.util.UUID
import javax.imageio.ImageIO

/**
 * Stand-in for the app's backend, which cannot be had: the same paths and JSON as
 * cn.com.elnolin.esales.network.ApiService, every answer a ResultData (status "0" on success,
 * else "1" and a message). Catalog data, users, customers, coupons and contracts are seeded from
 * data.json beside this file and kept in memory; each start begins afresh from that file.
 * Lists are paged 20 a page from page 0.
 *
 * Tests: `val server = StandInServer().start(0)` (0 picks a free port, see [port]), then
 * `server.stop()`. Manual start: main() below, on port 8848.
 */
class StandInServer(private val dataFile: File = File(System.getProperty("standin.data", "stubs/server/data.json"))) {

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = Random()
    private var http: HttpServer? = null

    private lateinit var data: JsonObject
    private lateinit var users: MutableList<JsonObject>
    private lateinit var customers: MutableList<JsonObject>
    private lateinit var records: MutableList<JsonObject>
    private lateinit var coupons: MutableList<JsonObject>
    private lateinit var contracts: MutableList<JsonObject>
    private val tokens = HashMap<String, Long>()
    private val verifyCodes = HashMap<String, String>()
    private val suggestions = ArrayList<JsonObject>()
    private val images = HashMap<String, ByteArray>()
    private var nextId = 1000L

    /** The port it listens on, valid after start. */
    val port: Int get() = http!!.address.port

    fun start(port: Int = 8848): StandInServer {
        load()
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> serve(exchange) }
            start()
        }
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun load() {
        data = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject
        fun copy(name: String) = data.getAsJsonArray(name).map { it.asJsonObject.deepCopy() }.toMutableList()
        users = copy("users")
        customers = copy("customers")
        records = copy("records")
        coupons = copy("coupons")
        contracts = copy("contracts")
        tokens.clear()
        users.forEach { tokens[it.str("token")!!] = it.long("userId") }
        verifyCodes.clear()
        suggestions.clear()
        images.clear()
    }

    // ---------------------------------------------------------------- HTTP

    private class Fail(message: String) : Exception(message)

    private class Call(val path: String, val params: Map<String, String>, val body: String, val base: String) {
        fun str(name: String): String? = params[name]
        fun need(name: String): String = params[name] ?: throw Fail("缺少参数 $name")
        fun long(name: String): Long = need(name).toLongOrNull() ?: throw Fail("参数 $name 有误")
        fun int(name: String): Int = need(name).toIntOrNull() ?: throw Fail("参数 $name 有误")
        fun intOrNull(name: String): Int? = str(name)?.toIntOrNull()
        val page: Int get() = str("page")?.toIntOrNull() ?: 0
    }

    private fun serve(exchange: HttpExchange) {
        try {
            val uri = exchange.requestURI
            // The app builds some addresses as endpoint + "/api/...": a path starting "//" reads
            // as an authority, so it is put back before the slashes are collapsed.
            val path = ((if (uri.scheme == null && uri.authority != null) "/" + uri.authority else "") + uri.path)
                .replace(Regex("/+"), "/").trimEnd('/')
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val params = HashMap<String, String>()
            parseForm(uri.rawQuery, params)
            if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
                parseForm(body, params)
            }
            val base = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "localhost:$port")
            val call = Call(path, params, body, base)

            when {
                path.startsWith("/img/") -> send(exchange, 200, "image/png", image(path))
                path == "/api/contract/showContractPdf" -> send(exchange, 200, "application/pdf", contractPdf(call))
                path == "/api/getProductPdf" -> send(exchange, 200, "application/pdf", productPdf(call))
                else -> {
                    val result = try {
                        synchronized(this) { result("0", "", route(call)) }
                    } catch (e: Fail) {
                        result("1", e.message, JsonNull.INSTANCE)
                    }
                    // Pictures in the data file are written from the root: give them this host.
                    val json = gson.toJson(result).replace("\"/img/", "\"$base/img/")
                    send(exchange, 200, "application/json; charset=utf-8", json.toByteArray(Charsets.UTF_8))
                }
            }
        } catch (e: Fail) {
            val json = JsonObject().apply { addProperty("errorMsg", e.message) }
            send(exchange, 404, "application/json; charset=utf-8", gson.toJson(json).toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
            val json = JsonObject().apply { addProperty("errorMsg", e.toString()) }
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(json).toByteArray(Charsets.UTF_8))
        }
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        text.split("&").filter { it.isNotEmpty() }.forEach {
            val i = it.indexOf('=')
            val key = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            into[key] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun result(status: String, message: String?, data: JsonElement) = JsonObject().apply {
        addProperty("message", message)
        addProperty("errorCode", if (status == "0") 0 else 1)
        addProperty("status", status)
        add("data", data)
    }

    private fun route(c: Call): JsonElement = when (c.path) {
        // sign-in
        "/api/user-center/auth/login" -> login(c)
        "/api/user-center/auth/verifyCode" -> verifyCode(c)
        "/api/user-center/auth/loginByCode" -> loginByCode(c)
        "/api/user-center/auth/userInfo" -> userView(userByToken(c.need("token")))
        "/api/user-center/auth/register" -> register(c)
        "/api/user-center/auth/resetPassword" -> resetPassword(c)
        "/api/user/bindCode" -> bindCode(c)
        "/api/user/suggestion" -> suggestion(c)
        // customers
        "/api/customer/list" -> customerList(c)
        "/api/customer/save" -> saveCustomer(c)
        "/api/customer/detail" -> customer(c.long("cusId"))
        "/api/customer/follow" -> array(recordsOf(c.long("cusId"), false))
        "/api/customer/deal" -> array(recordsOf(c.long("cusId"), true))
        "/api/customer/dict" -> data.get("customerDict")
        "/api/customer/addRecord" -> addRecord(c)
        "/api/customer/delete" -> deleteCustomer(c)
        "/api/customer/sales" -> salesStaff(c)
        // cases and designers
        "/api/case/list" -> caseList(c)
        "/api/case/products" -> caseProducts(c)
        "/api/case/menu" -> data.get("caseMenu")
        "/api/designer/list" -> data.get("designers")
        "/api/designer/products" -> productPage(c.page) { it.long("designerId") == c.long("designerId") }
        // coupons
        "/api/coupon/list" -> array(page(coupons.filter { it.int("flag") == 0 && it.long("saleId") == c.long("userId") }, c.page))
        "/api/coupon/useRecords" -> array(page(coupons.filter { it.int("flag") == 1 && it.long("operatorId") == c.long("saleId") }
                .sortedByDescending { it.str("hxDate") }, c.page))
        "/api/coupon/verify" -> verifyCoupon(c)
        "/api/coupon/detail" -> coupons.firstOrNull { it.str("couponCode") == c.need("cardCode") } ?: throw Fail("卡券不存在")
        // contracts
        "/api/contract/list" -> contractList(c)
        "/api/contract/goods" -> goodsList(c)
        "/api/contract/auditProcessAndDiscount" -> JsonObject().apply {
            add("auditList", auditChain(user(c.long("userId")), 4))
            add("discount", data.get("discounts"))
        }
        "/api/contract/save" -> saveContract(c)
        "/api/contract/goodsInfo" -> goodsInfo(c.long("stockId"))
        "/api/contract/detail" -> contract(c.long("contractId"))
        "/api/contract/audit" -> auditContract(c)
        "/api/contract/goodsOfContract" -> contractGoods(contract(c.long("contractId")))
        "/api/contract/delete" -> deleteContract(c)
        // catalog
        "/api/category/parent" -> data.get("categories")
        "/api/category/type" -> typeInfo(c.long("typeId"))
        "/api/series/list" -> array(objects("series").map { obj("seriesID" to it.get("seriesID"), "seriesName" to it.get("seriesName")) })
        "/api/series/desc" -> seriesDesc(c.long("seriesId"))
        "/api/theme/list" -> array(objects("themes").map {
            obj("themeId" to it.get("themeId"), "themeName" to it.get("themeName"), "picList" to it.get("picList"))
        })
        "/api/theme/desc" -> (objects("themes").firstOrNull { it.long("themeId") == c.long("themeId") } ?: throw Fail("主题不存在")).get("detail")
        "/api/product/info" -> productInfo(c)
        "/api/product/typeList" -> typeList(c)
        "/api/product/seriesList" -> productPage(c.page) { it.long("seriesId") == c.long("seriesId") }
        "/api/product/search" -> productSearch(c)
        "/api/product/themeList" -> productPage(c.page) { p -> p.getAsJsonArray("themeIds").any { it.asLong == c.long("themeId") } }
        else -> throw Fail("接口不存在: ${c.path}")
    }

    // ---------------------------------------------------------------- helpers

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.long(name: String): Long = get(name)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
    private fun JsonObject.int(name: String): Int = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0
    private fun JsonObject.dbl(name: String): Double = get(name)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0

    private fun objects(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }
    private fun array(list: List<JsonElement>) = JsonArray().apply { list.forEach { add(it) } }
    private fun obj(vararg pairs: Pair<String, JsonElement?>) = JsonObject().apply { pairs.forEach { add(it.first, it.second) } }
    private fun <T> page(list: List<T>, page: Int): List<T> = list.drop(page * PAGE_SIZE).take(PAGE_SIZE)
    private fun now(pattern: String = "yyyy-MM-dd HH:mm:ss") = SimpleDateFormat(pattern).format(Date())
    private fun newId() = ++nextId

    private fun user(userId: Long) = users.firstOrNull { it.long("userId") == userId } ?: throw Fail("用户不存在")
    private fun userByPhone(phone: String) = users.firstOrNull { it.str("phoneNumber") == phone }
    private fun userByToken(token: String) = tokens[token]?.let { user(it) } ?: throw Fail("登录已失效，请重新登录")

    /** The UserEntity the app stores: the user without the password and staff fields. */
    private fun userView(user: JsonObject) = user.deepCopy().apply { remove("password"); remove("dept"); remove("roleName") }

    private fun issueToken(user: JsonObject): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user.long("userId")
        user.addProperty("token", token)
        return userView(user)
    }

    // ---------------------------------------------------------------- sign-in

    private fun login(c: Call): JsonElement {
        val user = userByPhone(c.need("username")) ?: throw Fail("该手机号未注册")
        if (user.str("password") != c.need("password")) throw Fail("密码错误")
        return issueToken(user)
    }

    private fun verifyCode(c: Call): JsonElement {
        val phone = c.need("phoneNum")
        if (!phone.matches(Regex("1\\d{10}"))) throw Fail("手机号格式不正确")
        val code = String.format("%06d", random.nextInt(1000000))
        verifyCodes[phone] = code
        return obj("code" to gson.toJsonTree(code))
    }

    private fun checkCode(phone: String, code: String) {
        if (verifyCodes[phone] == null || verifyCodes[phone] != code) throw Fail("验证码错误")
    }

    private fun loginByCode(c: Call): JsonElement {
        val phone = c.need("username")
        val user = userByPhone(phone) ?: throw Fail("该手机号未注册")
        checkCode(phone, c.need("code"))
        verifyCodes.remove(phone)
        return issueToken(user)
    }

    private fun register(c: Call): JsonElement {
        val phone = c.need("phoneNum")
        if (userByPhone(phone) != null) throw Fail("该手机号已注册")
        checkCode(phone, c.need("verifyCode"))
        if (c.need("password").length < 6) throw Fail("密码至少6位")
        verifyCodes.remove(phone)
        val user = obj(
            "cCode" to JsonNull.INSTANCE, "phoneNumber" to gson.toJsonTree(phone), "nickName" to JsonNull.INSTANCE,
            "userId" to gson.toJsonTree(newId()), "status" to gson.toJsonTree(1), "token" to gson.toJsonTree(""),
            "salesPoints" to gson.toJsonTree(0.0), "auth" to JsonObject(), "password" to gson.toJsonTree(c.need("password")),
            "dept" to gson.toJsonTree(""), "roleName" to gson.toJsonTree("销售顾问"))
        users.add(user)
        return issueToken(user)
    }

    private fun resetPassword(c: Call): JsonElement {
        val phone = c.need("phoneNum")
        val user = userByPhone(phone) ?: throw Fail("该手机号未注册")
        checkCode(phone, c.need("verifyCode"))
        if (c.need("password").length < 6) throw Fail("密码至少6位")
        verifyCodes.remove(phone)
        user.addProperty("password", c.need("password"))
        return userView(user)
    }

    private fun bindCode(c: Call): JsonElement {
        val user = userByToken(c.need("token"))
        val code = c.need("code")
        if (data.getAsJsonArray("companyCodes").none { it.asString == code }) throw Fail("企业代码不存在")
        user.addProperty("cCode", code)
        user.addProperty("nickName", c.need("nick"))
        // Bound to a company: waiting for the company's audit.
        user.addProperty("status", 2)
        return userView(user)
    }

    private fun suggestion(c: Call): JsonElement {
        val text = c.need("suggestion")
        if (text.isBlank()) throw Fail("请输入反馈内容")
        suggestions.add(obj("suggestion" to gson.toJsonTree(text), "phoneNumber" to gson.toJsonTree(c.str("phoneNumber")),
            "date" to gson.toJsonTree(now())))
        return JsonObject()
    }

    // ---------------------------------------------------------------- customers

    private fun customer(id: Long) = customers.firstOrNull { it.long("id") == id } ?: throw Fail("客户不存在")

    private fun customerList(c: Call): JsonElement {
        val userId = c.long("webUserId")
        val search = c.str("searchName")?.trim().orEmpty()
        val start = c.str("startt") ?: "0"
        val end = c.str("endt") ?: "0"
        val staff = (c.str("xsstr") ?: "0").split("-").mapNotNull { it.toLongOrNull() }.filter { it != 0L }
        // zt1..3: new, following, dealt (customer status 1, 2, 4); lever1..3: grade A级, B级, C级.
        val statuses = listOf("zt1" to 1, "zt2" to 2, "zt3" to 4).filter { c.str(it.first) == "1" }.map { it.second }
        val grades = listOf("lever1" to "A级", "lever2" to "B级", "lever3" to "C级").filter { c.str(it.first) == "1" }.map { it.second }
        val list = customers.filter { cus ->
            val created = cus.str("createDate").orEmpty().take(10)
            (c.int("mark") != 1 || cus.long("wbUserId") == userId) &&
                (search.isEmpty() || cus.str("name").orEmpty().contains(search) || cus.str("phoneNumber").orEmpty().contains(search)) &&
                (start == "0" || created >= start) && (end == "0" || created <= end) &&
                (staff.isEmpty() || cus.long("wbUserId") in staff) &&
                (statuses.isEmpty() || cus.int("status") in statuses) &&
                (grades.isEmpty() || cus.str("customerGrade") in grades)
        }.sortedWith(compareByDescending<JsonObject> { it.str("updateDate") }.thenByDescending { it.long("id") })
        return array(page(list, c.page))
    }

    private fun saveCustomer(c: Call): JsonElement {
        val info = JsonParser.parseString(c.need("customerInfo")).asJsonObject
        val id = c.long("id")
        val phone = c.str("phoneNum")?.takeIf { it.isNotBlank() } ?: info.str("phoneNumber")?.takeIf { it.isNotBlank() }
        if (info.str("name").isNullOrBlank()) throw Fail("请填写客户姓名")
        if (phone != null && customers.any { it.str("phoneNumber") == phone && it.long("id") != id }) throw Fail("该手机号的客户已存在")
        val cus = if (id == 0L) {
            val staff = user(c.long("webUserId"))
            JsonObject().apply {
                addProperty("id", newId())
                addProperty("wbUserId", staff.long("userId"))
                addProperty("userName", staff.str("nickName"))
                addProperty("userDept", staff.str("dept"))
                addProperty("status", 1)
                addProperty("createDate", now())
                customers.add(this)
            }
        } else customer(id)
        info.entrySet().forEach { (key, value) -> if (key !in listOf("id", "wbUserId", "createDate", "status")) cus.add(key, value) }
        // A new avatar comes as Base64 JPEG: keep it and hand back its address (an address is kept).
        cus.str("headPicture")?.takeIf { it.isNotBlank() && !it.startsWith("http") && !it.startsWith("/img/") }?.let {
            val name = "cus-${newId()}.jpg"
            images["/img/$name"] = Base64.getMimeDecoder().decode(it.substringAfter("base64,"))
            cus.addProperty("headPicture", "/img/$name")
        }
        cus.addProperty("phoneNumber", phone)
        cus.addProperty("updateDate", now())
        return obj("id" to gson.toJsonTree(cus.long("id")))
    }

    /**
     * A record whose followMode is a picture (10 characters or more) or none is a deal: a follow
     * record always carries its contact method.
     */
    private fun recordsOf(customerId: Long, deals: Boolean) = records
        .filter { it.long("customerId") == customerId && ((it.str("followMode")?.length ?: 10) >= 10) == deals }
        .sortedByDescending { it.str("followDate") }
        .map { it.deepCopy().apply { remove("customerId") } }

    private fun addRecord(c: Call): JsonElement {
        val cus = customer(c.long("cusId"))
        val record = JsonParser.parseString(c.need("followRecordBean")).asJsonObject
        if (record.str("followDetail").isNullOrBlank()) throw Fail("请填写跟进内容")
        var mode = record.str("followMode")
        val deal = (mode?.length ?: 10) >= 10
        if (mode != null && deal) {
            // The deal's photo comes as Base64 JPEG: keep it and hand back its address.
            val name = "deal-${newId()}.jpg"
            images["/img/$name"] = Base64.getMimeDecoder().decode(mode.substringAfter("base64,"))
            mode = "/img/$name"
        }
        records.add(obj("customerId" to gson.toJsonTree(cus.long("id")), "followId" to gson.toJsonTree(newId()),
            "followDate" to gson.toJsonTree(record.str("followDate") ?: now("yyyy-MM-dd")),
            "followDetail" to record.get("followDetail"), "followMode" to gson.toJsonTree(mode)))
        // A deal makes a dealt customer (4); a follow record moves a new one (1) to following (2).
        if (deal) cus.addProperty("status", 4) else if (cus.int("status") == 1) cus.addProperty("status", 2)
        cus.addProperty("updateDate", now())
        return JsonObject()
    }

    private fun deleteCustomer(c: Call): JsonElement {
        val cus = customer(c.long("id"))
        customers.remove(cus)
        records.removeAll { it.long("customerId") == cus.long("id") }
        return JsonObject()
    }

    /** The sales staff of the asking user's company. */
    private fun salesStaff(c: Call): JsonElement {
        val company = user(c.long("webUserId")).str("cCode")
        return array(users.filter { it.str("cCode") == company }.map {
            obj("userId" to gson.toJsonTree(it.long("userId").toString()), "nickName" to it.get("nickName"))
        })
    }

    // ---------------------------------------------------------------- cases, catalog

    private fun product(id: Long) = objects("products").firstOrNull { it.long("productId") == id } ?: throw Fail("产品不存在")

    private fun productRow(p: JsonObject) = obj("productId" to p.get("productId"), "name" to p.get("name"), "picList" to p.get("picList"))

    private fun productPage(page: Int, filter: (JsonObject) -> Boolean) = array(page(objects("products").filter(filter), page).map { productRow(it) })

    private fun caseList(c: Call): JsonElement {
        val space = c.str("spaceId")?.toLongOrNull()
        val query = c.str("query")?.trim().orEmpty()
        return array(page(objects("cases").filter { case ->
            (space == null || case.long("spaceId") == space) &&
                (query.isEmpty() || listOf("name", "intro", "style", "space", "houseInfo").any { case.str(it).orEmpty().contains(query) })
        }, c.page).map { it.deepCopy().apply { remove("spaceId"); remove("productIds") } })
    }

    private fun caseProducts(c: Call): JsonElement {
        val case = objects("cases").firstOrNull { it.long("caseId") == c.long("caseId") } ?: throw Fail("案例不存在")
        val ids = case.getAsJsonArray("productIds").map { it.asLong }
        return productPage(c.page) { it.long("productId") in ids }
    }

    private fun typeInfo(typeId: Long): JsonElement {
        val content = objects("categories").flatMap { it.getAsJsonArray("contentList").map { e -> e.asJsonObject } }
            .firstOrNull { it.long("categoryId") == typeId } ?: throw Fail("分类不存在")
        return array(content.getAsJsonArray("cateList").map { it.asJsonObject.deepCopy().apply { addProperty("parentId", typeId) } })
    }

    private fun seriesDesc(seriesId: Long): JsonElement {
        val s = objects("series").firstOrNull { it.long("seriesID") == seriesId } ?: throw Fail("系列不存在")
        return obj("detail" to s.get("detail"), "picList" to s.get("picList"), "title" to s.get("title"))
    }

    private fun priceIn(p: JsonObject, c: Call): Boolean {
        val min = c.str("minPrice")?.toDoubleOrNull()
        val max = c.str("maxPrice")?.toDoubleOrNull()
        return (min == null || p.dbl("price") >= min) && (max == null || p.dbl("price") <= max)
    }

    /** The header tab (typeId equal to parent_id) lists the whole parent category. */
    private fun typeList(c: Call): JsonElement {
        val typeId = c.long("typeId")
        val parentId = c.long("parent_id")
        val from = c.intOrNull("production_from")
        val scene = c.intOrNull("scene")
        return productPage(c.page) {
            (if (typeId == parentId) it.long("parentId") == parentId else it.long("categoryId") == typeId) &&
                (from == null || it.int("productionFrom") == from) && (scene == null || it.int("scene") == scene) && priceIn(it, c)
        }
    }

    private fun productSearch(c: Call): JsonElement {
        val query = c.need("query").trim()
        val from = c.intOrNull("productionFrom")
        return productPage(c.page) {
            (it.str("name").orEmpty().contains(query, true) || it.str("series").orEmpty().contains(query, true) ||
                it.str("category").orEmpty().contains(query, true)) &&
                (from == null || it.int("productionFrom") == from) && priceIn(it, c)
        }
    }

    private fun productInfo(c: Call): JsonElement {
        val p = product(c.long("productionId"))
        val designer = objects("designers").firstOrNull { it.long("designerId") == p.long("designerId") }
        val detail = JsonObject()
        listOf("brand", "category", "is_customized", "isstop", "materials", "more", "name", "picList", "series", "seriesId",
            "size", "space", "desc").forEach { detail.add(it, p.get(it)) }
        detail.addProperty("price", String.format("%.2f", p.dbl("price")))
        detail.add("designer", designer ?: JsonNull.INSTANCE)
        detail.addProperty("productPdf", if (p.get("hasPdf")?.asBoolean == true) "${c.base}/api/getProductPdf?productId=${p.long("productId")}" else "")
        return detail
    }

    // ---------------------------------------------------------------- coupons

    private fun verifyCoupon(c: Call): JsonElement {
        val coupon = coupons.firstOrNull { it.long("id") == c.long("grantCouponId") }
        fun refuse(reason: String) = obj("result" to gson.toJsonTree(0), "reason" to gson.toJsonTree(reason),
            "hxCouponDetail" to (coupon ?: JsonNull.INSTANCE))
        return when {
            coupon == null -> refuse("卡券不存在")
            coupon.str("memberCode") != c.need("memberCode").trim() -> refuse("会员码不正确")
            coupon.int("flag") == 1 -> refuse("该卡券已使用")
            coupon.get("expireDate")?.takeIf { it.isJsonObject }?.asJsonObject?.long("time")?.let { it < System.currentTimeMillis() } == true -> refuse("该卡券已过期")
            else -> {
                coupon.addProperty("flag", 1)
                coupon.addProperty("operatorId", c.long("userId"))
                coupon.addProperty("hxDate", now())
                coupon.addProperty("userName", user(c.long("userId")).str("nickName"))
                obj("result" to gson.toJsonTree(1), "reason" to gson.toJsonTree("核销成功"), "hxCouponDetail" to coupon)
            }
        }
    }

    // ---------------------------------------------------------------- contracts
    // Contract status: 1 draft, 2 submitted, 3 in audit (partly approved), 4 passed, 5 rejected.
    // Audit chain: entry 0 is the submitter (auditStatus 1 submitted, 4 not submitted), then the
    // approvers of data.json in order (auditStatus null waiting, 2 approved, 3 rejected).

    private fun contract(id: Long) = contracts.firstOrNull { it.long("id") == id } ?: throw Fail("合同不存在")

    private fun auditChain(submitter: JsonObject, submitterStatus: Int) = JsonArray().apply {
        add(obj("userId" to submitter.get("userId"), "userName" to submitter.get("nickName"), "roleName" to submitter.get("roleName"),
            "auditStatus" to gson.toJsonTree(submitterStatus), "auditDate" to JsonNull.INSTANCE, "auditReason" to JsonNull.INSTANCE))
        objects("approvers").forEach { a ->
            val u = user(a.long("userId"))
            add(obj("userId" to u.get("userId"), "userName" to u.get("nickName"), "roleName" to a.get("roleName"),
                "auditStatus" to JsonNull.INSTANCE, "auditDate" to JsonNull.INSTANCE, "auditReason" to JsonNull.INSTANCE))
        }
    }

    private fun chain(contract: JsonObject) = contract.getAsJsonArray("auditList").map { it.asJsonObject }

    /** The approver whose turn it is, for a contract in audit. */
    private fun currentApprover(contract: JsonObject) =
        if (contract.int("status") in 2..3) chain(contract).drop(1).firstOrNull { it.get("auditStatus").isJsonNull } else null

    private fun contractList(c: Call): JsonElement {
        val userId = c.long("user_id")
        val key = c.str("search_key")?.trim().orEmpty()
        val statuses = when (c.intOrNull("filter")) {
            1 -> listOf(1); 2 -> listOf(2, 3); 3 -> listOf(4); 4 -> listOf(5); else -> null
        }
        val list = contracts.filter { ct ->
            val mine = ct.long("userId") == userId
            val approvedByMe = chain(ct).drop(1).any { it.long("userId") == userId && !it.get("auditStatus").isJsonNull }
            val forMe = currentApprover(ct)?.long("userId") == userId
            when (c.int("type")) {
                1 -> mine
                2 -> forMe
                3 -> approvedByMe
                else -> mine || forMe || approvedByMe
            } && (statuses == null || ct.int("status") in statuses) &&
                (key.isEmpty() || ct.str("contractNumber").orEmpty().contains(key) || ct.str("customerName").orEmpty().contains(key))
        }.sortedByDescending { it.long("id") }
        return array(page(list, c.page).map {
            obj("contractId" to it.get("id"), "contractNumber" to it.get("contractNumber"), "contractDate" to it.get("contractDate"),
                "price" to it.get("price"), "customerName" to gson.toJsonTree(it.str("customerName") ?: ""), "status" to it.get("status"))
        })
    }

    private fun stock(id: Long) = objects("stock").firstOrNull { it.long("stockId") == id } ?: throw Fail("商品不存在")

    /** Pieces of a stock item held by submitted or passed contracts, other than [except]. */
    private fun used(stockId: Long, except: Long? = null) = contracts
        .filter { it.int("status") in 2..4 && it.long("id") != except }
        .flatMap { it.getAsJsonArray("contractProductList").map { p -> p.asJsonObject } }
        .filter { it.long("id") == stockId }.sumOf { it.int("count") }

    private fun goodsList(c: Call): JsonElement {
        val name = c.str("searchName")?.trim().orEmpty()
        return array(page(objects("stock").filter {
            name.isEmpty() || it.str("productName").orEmpty().contains(name) || it.str("encoding").orEmpty().contains(name)
        }, c.page).map { s ->
            obj("stockId" to s.get("stockId"), "productName" to s.get("productName"), "encoding" to s.get("encoding"),
                "picUrl" to s.get("picUrl"), "price" to s.get("price"), "stockCount" to s.get("stockCount"),
                "warehouseName" to s.get("warehouseName"))
        })
    }

    private fun goodsInfo(stockId: Long): JsonElement = stock(stockId).deepCopy().apply {
        remove("stockId")
        addProperty("id", stockId)
        // useCount: the pieces still free to use (the app starts the count there and caps "+" by it).
        addProperty("useCount", stock(stockId).int("stockCount") - used(stockId))
        addProperty("count", 0)
    }

    private fun saveContract(c: Call): JsonElement {
        val submit = c.int("saveType") == 2
        val info = JsonParser.parseString(c.body).asJsonObject
        val editId = info.get("id")?.takeUnless { it.isJsonNull }?.asLong
        fun refuse(reason: String) = obj("result" to gson.toJsonTree(0), "reason" to gson.toJsonTree(reason))
        val old = editId?.let { contract(it) }
        if (old != null && old.int("status") !in listOf(1, 5)) return refuse("合同已提交审核，不能修改")
        val products = info.getAsJsonArray("contractProductList")?.map { it.asJsonObject } ?: emptyList()
        if (submit) {
            if (info.get("customerId")?.takeUnless { it.isJsonNull }?.asLong?.takeIf { it != 0L } == null) return refuse("请选择客户")
            if (products.isEmpty()) return refuse("请添加商品")
            products.forEach {
                val s = stock(it.long("id"))
                if (it.int("count") > s.int("stockCount") - used(s.long("stockId"), editId)) return refuse("${s.str("productName")}库存不足")
            }
        }
        val submitter = user(info.long("userId"))
        val ct = old ?: JsonObject().also { contracts.add(it) }
        info.entrySet().forEach { (key, value) -> ct.add(key, value) }
        ct.addProperty("id", old?.long("id") ?: newId())
        if (ct.str("contractNumber").isNullOrBlank()) ct.addProperty("contractNumber", "HT" + now("yyyyMMdd") + ct.long("id"))
        if (ct.str("contractDate").isNullOrBlank()) ct.addProperty("contractDate", now("yyyy-MM-dd"))
        customers.firstOrNull { it.long("id") == info.long("customerId") }?.let {
            ct.addProperty("customerName", it.str("name"))
            ct.addProperty("customerPhone", it.str("phoneNumber"))
        }
        ct.addProperty("status", if (submit) 2 else 1)
        ct.add("auditList", auditChain(submitter, if (submit) 1 else 4).also {
            if (submit) it[0].asJsonObject.addProperty("auditDate", now())
        })
        return obj("result" to gson.toJsonTree(1), "reason" to gson.toJsonTree(if (submit) "提交成功" else "保存成功"))
    }

    private fun auditContract(c: Call): JsonElement {
        val param = JsonParser.parseString(c.body).asJsonObject
        val ct = contract(param.long("contractId"))
        val approver = currentApprover(ct)
        if (approver == null || approver.long("userId") != param.long("userId"))
            return obj("result" to gson.toJsonTree(0), "reason" to gson.toJsonTree("该合同当前无需您审核"))
        val passed = param.get("auditResult")?.takeUnless { it.isJsonNull }?.asBoolean ?: throw Fail("缺少审核结果")
        approver.addProperty("auditStatus", if (passed) 2 else 3)
        approver.addProperty("auditReason", param.str("auditReason"))
        approver.addProperty("auditDate", now())
        ct.addProperty("status", if (!passed) 5 else if (currentApprover(ct) == null) 4 else 3)
        return obj("result" to gson.toJsonTree(1), "reason" to gson.toJsonTree(if (passed) "审核通过" else "已驳回"))
    }

    private fun contractGoods(ct: JsonObject): JsonElement = array(ct.getAsJsonArray("contractProductList").map { it.asJsonObject }.map { p ->
        // Items flagged isDiscount keep their full price; the rest take the contract's discount.
        val rate = if (p.get("isDiscount")?.asBoolean == true) 1.0 else (ct.get("discount")?.takeUnless { it.isJsonNull }?.asDouble ?: 1.0)
        p.deepCopy().apply {
            addProperty("contractId", ct.long("id"))
            addProperty("rate", rate)
            addProperty("totalPrice", p.dbl("price") * p.int("count") * rate)
            listOf("categoryName", "encoding", "factoryModel", "identificationNumber", "productHeight", "productLength", "productPly",
                "seriesName").forEach { if (get(it) == null || get(it).isJsonNull) addProperty(it, "") }
        }
    })

    private fun deleteContract(c: Call): JsonElement {
        val ct = contract(c.long("contractId"))
        if (ct.int("status") !in listOf(1, 5)) throw Fail("只能删除草稿或未通过的合同")
        contracts.remove(ct)
        return JsonObject()
    }

    // ---------------------------------------------------------------- files

    private fun image(path: String): ByteArray = images[path] ?: run {
        val picture = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        val g = picture.createGraphics()
        // Each picture path gets its own plain colour, so pages and products can be told apart.
        g.color = java.awt.Color(java.awt.Color.HSBtoRGB(((path.hashCode() * -0x61c88647) ushr 16) / 65536f, 0.45f, 0.9f))
        g.fillRect(0, 0, 48, 48)
        g.dispose()
        ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    }

    private fun contractPdf(c: Call): ByteArray {
        val ct = synchronized(this) { contracts.firstOrNull { it.long("id") == c.long("contractId") } } ?: throw Fail("合同不存在")
        return pdf(listOf("Contract ${ct.str("contractNumber")}", "Date ${ct.str("contractDate")}",
            "Amount ${String.format("%.2f", ct.dbl("price"))}", "Status ${ct.int("status")}"))
    }

    private fun productPdf(c: Call): ByteArray {
        val p = product(c.long("productId"))
        return pdf(listOf("Product ${p.long("productId")}", "Price ${String.format("%.2f", p.dbl("price"))}", "Size ${p.str("size")}"))
    }

    /** A one-page PDF with the given ASCII lines. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, l -> "BT /F1 14 Tf 50 ${780 - i * 24} Td (${l.filter { it.code < 128 }.replace("(", "").replace(")", "")}) Tj ET" }
            .joinToString("\n")
        val objs = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

/** Manual start: serves on http://localhost:8848/ until the process ends. */
fun main() {
    val server = StandInServer().start(8848)
    println("Stand-in server on http://localhost:${server.port}/")
}
