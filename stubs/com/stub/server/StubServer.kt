// Stands in for the remote servers the app talks to (pet data, feedback, translation), which cannot be
// reached here: one small HTTP server on loopback. Pets come from pets.json beside this file; feedback is
// kept in memory; the translation is a plain stand-in that says so in what it returns.
package com.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections

/**
 * Listens on 127.0.0.1:[port] (setting miaomiao.stub.port, default 18080, as R.string.api_base_url).
 * Pet calls need appkey equal to the setting miaomiao.key.jishu as it was at start().
 */
class StubServer(val port: Int = Integer.getInteger("miaomiao.stub.port", 18080)) {
    /** The feedback posted so far, oldest first, each the JSON object as sent. */
    val feedback: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())
    private val pets = JsonParser.parseString(File("stubs/com/stub/server/pets.json").readText())
        .asJsonArray.map { it.asJsonObject }
    private var server: HttpServer? = null
    private var key: String? = null

    fun start(): StubServer {
        key = System.getProperty("miaomiao.key.jishu")
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val q = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val path = ex.requestURI.path
            if (path.startsWith("/pic/")) return send(ex, 200, "image/png", PNG)
            val answer = when (path) {
                "/pet/byclass", "/pet/detail" -> when {
                    key.isNullOrEmpty() || q["appkey"] != key -> reply(101, "appkey无效", null)
                    path == "/pet/byclass" -> petPage(q, ex.requestHeaders.getFirst("Host"))
                    else -> pets.firstOrNull { it.get("name").asString == q["name"] }
                        ?.let { reply(0, "ok", withPic(it, ex.requestHeaders.getFirst("Host"))) }
                        ?: reply(201, "没有该宠物", null)
                }
                "/feedback/add" -> {
                    feedback.add(JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject)
                    reply(0, "反馈提交成功，感谢您的反馈", null)
                }
                "/translate/text" -> reply(0, "ok", JsonPrimitive("[stand-in translation to ${q["to"]}] ${q["text"]}"))
                else -> return send(ex, 404, "text/plain", "not found".toByteArray())
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().toByteArray())
        } catch (e: Exception) {
            send(ex, 500, "text/plain", e.toString().toByteArray())
        }
    }

    /** Page `page` (from 1) of `pagesize` pets of `type`, with the number of pets of that type. */
    private fun petPage(q: Map<String, String>, host: String): JsonObject {
        val page = q["page"]?.toIntOrNull() ?: 1
        val size = q["pagesize"]?.toIntOrNull() ?: 10
        val all = pets.filter { it.get("type").asString == q["type"] }
        val list = JsonArray()
        all.drop(((page - 1) * size).coerceAtLeast(0)).take(size).forEach { list.add(withPic(it, host)) }
        return reply(0, "ok", JsonObject().apply {
            addProperty("page", page)
            addProperty("pagesize", size)
            addProperty("total", all.size)
            add("list", list)
        })
    }

    /** The pet with its picture's URL, on this server under the host the client called. */
    private fun withPic(pet: JsonObject, host: String) =
        pet.deepCopy().apply { addProperty("pic", "http://$host/pic/${pets.indexOf(pet)}.png") }

    private fun reply(status: Int, msg: String, result: JsonElement?) = JsonObject().apply {
        addProperty("status", status)
        addProperty("msg", msg)
        add("result", result)
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    companion object {
        /** The placeholder picture of every pet: a plain 16x16 beige square. */
        private val PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN4cXIBSYhhVMOohuGrAQCIRFEfKh70RAAAAABJRU5ErkJggg=="
        )
    }
}

/** The start command: serves until the process is stopped. Run it from the project's directory. */
fun main() {
    val server = StubServer().start()
    println("stand-in server listening on 127.0.0.1:${server.port}")
}
