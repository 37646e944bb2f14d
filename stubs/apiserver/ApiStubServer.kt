package apiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Stand-in for the social network's API server (it can't be had here): a loopback HTTP server
 * that answers the API methods the app calls, in the API's JSON form, from an in-memory store
 * seeded by stubs/api-data.json. Writes change the store, and later reads show them.
 * POST /token (username) signs a user of the store in and gives an access token.
 */
class ApiStubServer(dataFile: File = File("stubs/api-data.json")) : AutoCloseable {
    private val store = JSONObject(dataFile.readText())
    private val tokens = HashMap<String, Int>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** host:port, the value of the app's API host setting. */
    val host: String get() = "127.0.0.1:${server.address.port}"

    private val methods: Map<String, (Map<String, String>, Int) -> Any> = mapOf(
        "users.get" to { p, _ -> users(ids(p["user_ids"]), p["fields"]) },
        "friends.get" to { p, uid -> friendsGet(p, uid) },
        "execute.getUsersAndGroups" to { p, _ ->
            val groups = store.getJSONArray("groups").objects().associateBy { it.getInt("id") }
            JSONObject().put("users", users(ids(p["user_ids"]), p["fields"])).put("groups", JSONArray(ids(p["group_ids"]).mapNotNull { groups[it] }))
        },
        "utils.getServerTime" to { _, _ -> System.currentTimeMillis() / 1000 },
    )

    init {
        server.createContext("/") { exchange ->
            val answer = try {
                answer(exchange)
            } catch (e: ApiError) {
                JSONObject().put("error", JSONObject().put("error_code", e.code).put("error_msg", e.message))
            }
            val bytes = answer.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun answer(exchange: HttpExchange): JSONObject {
        val params = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.readBytes().decodeToString())
        val path = exchange.requestURI.path
        if (path == "/token") {
            val user = store.getJSONArray("accounts").objects().find { it.getString("login") == params["username"] }
                ?: throw ApiError(5, "User authorization failed: no such user")
            val token = UUID.randomUUID().toString()
            synchronized(tokens) { tokens[token] = user.getInt("user_id") }
            return JSONObject().put("access_token", token).put("user_id", user.getInt("user_id"))
        }
        val method = path.removePrefix("/method/")
        val handler = methods[method] ?: throw ApiError(3, "Unknown method passed")
        val uid = synchronized(tokens) { tokens[params["access_token"]] } ?: throw ApiError(5, "User authorization failed")
        return synchronized(store) { JSONObject().put("response", handler(params, uid)) }
    }

    private fun users(ids: List<Int>, fields: String?): JSONArray {
        val all = store.getJSONArray("users").objects().associateBy { it.getInt("id") }
        return JSONArray(ids.mapNotNull { all[it] }.map { user ->
            val wanted = fields.orEmpty().split(',').map { it.trim() }.toSet() + setOf("id", "first_name", "last_name")
            JSONObject().apply { user.keys().forEach { if (it in wanted) put(it, user.get(it)) } }
        })
    }

    private fun friendsGet(p: Map<String, String>, uid: Int): JSONObject {
        val owner = p["user_id"]?.toIntOrNull() ?: uid
        val ids = store.getJSONObject("friends").optJSONArray(owner.toString())?.ints().orEmpty()
        val items: Any = if (p["fields"] != null) users(ids, p["fields"]) else JSONArray(ids)
        val answer = JSONObject().put("count", ids.size).put("items", items)
        if (p["need_lists"] == "1") answer.put("lists", store.getJSONObject("friend_lists").optJSONArray(owner.toString()) ?: JSONArray())
        return answer
    }

    private fun ids(list: String?) = list.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.ints() = (0 until length()).map { getInt(it) }

    override fun close() = server.stop(0)

    private class ApiError(val code: Int, message: String) : Exception(message)
}
