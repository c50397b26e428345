/*
 * Imports a player's scores from Kamaitachi over HTTP. request sends a GET, or a JSON POST when
 * given a body, with an optional bearer token, and decodeBody unwraps the success/body envelope.
 * handleAuthCode chains these: it trades the OAuth code for a token, fetches personal bests,
 * matches them to loaded charts and saves them. Kamaitachi.baseUrl is mutable and read on every
 * request, so changing it redirects all later calls.
 */
package org.zalrofen.tse

import android.widget.Toast
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Where the app reaches Kamaitachi. The project has no registered OAuth client: the id and secret
 * are placeholders to be replaced by a registered client's. baseUrl can point at another server,
 * such as the stand-in in stubs/kamaitachi.
 */
object Kamaitachi {
    var baseUrl = "https://kamai.tachi.ac"
    const val CLIENT_ID = "CLIENT_ID"
    const val CLIENT_SECRET = "CLIENT_SECRET"
    const val REDIRECT_URI = "tse://kamaitachi/callback"
}

/**
 * ignoreUnknownKeys lets the response classes declare only the fields the import reads.
 */
private val json = Json { ignoreUnknownKeys = true }

/**
 * body defaults to null, so a refusal that omits it still decodes.
 */
@Serializable
private class KamaitachiResponse<T>(val success: Boolean, val body: T? = null)

@Serializable
private class TokenRequest(
    @SerialName("client_id") val clientId: String,
    @SerialName("client_secret") val clientSecret: String,
    @SerialName("grant_type") val grantType: String,
    @SerialName("redirect_uri") val redirectUri: String,
    val code: String,
)

@Serializable
private class Token(val token: String)

@Serializable
private class PersonalBests(val pbs: List<PersonalBest>, val charts: List<KamaitachiChart>)

@Serializable
private class PersonalBest(val chartID: String, val songID: Int, val scoreData: KamaitachiScore)

/**
 * Both defaults let a score without optional data, or without bp, still decode; handleAuthCode
 * stores a missing bp as -1.
 */
@Serializable
private class KamaitachiScore(val score: Int, val lamp: String, val optional: Optional = Optional())

@Serializable
private class Optional(val bp: Int? = null)

@Serializable
private class KamaitachiChart(val chartID: String, val songID: Int, val difficulty: String)

/**
 * Blocks until the whole reply is read, so it must run off the main thread, as handleAuthCode does
 * with Dispatchers.IO.
 */
private fun request(path: String, token: String? = null, body: String? = null): String {
    val connection = URL(Kamaitachi.baseUrl + path).openConnection() as HttpURLConnection
    try {
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws on reading inputStream for a status of 400 or more, so an HTTP
        // error arrives as an exception, not a body.
        return connection.inputStream.use { it.readBytes().decodeToString() }
    } finally {
        connection.disconnect()
    }
}

private inline fun <reified T> decodeBody(text: String): T {
    val response = json.decodeFromString<KamaitachiResponse<T>>(text)
    // takeIf gives null when success is false, so a refusal and a missing body both fail here with
    // IllegalStateException carrying the raw reply.
    return checkNotNull(response.body.takeIf { response.success }) { "Kamaitachi refused: $text" }
}

/**
 * Exchanges an OAuth code for a token, fetches the player's IIDX SP personal bests and stores those
 * of the bundled charts, matched by song and difficulty. Nothing is stored when a step fails.
 */
suspend fun MainActivity.handleAuthCode(authCode: String) {
    val repository = (application as TSEApplication).chartRepository
    val scores = try {
        withContext(Dispatchers.IO) {
            val tokenRequest = TokenRequest(Kamaitachi.CLIENT_ID, Kamaitachi.CLIENT_SECRET, "authorization_code", Kamaitachi.REDIRECT_URI, authCode)
            val token = decodeBody<Token>(request("/api/v1/oauth/token", body = json.encodeToString(tokenRequest))).token
            val pbs = decodeBody<PersonalBests>(request("/api/v1/users/me/games/iidx/SP/pbs/all", token))
            // A personal best carries only a chart id, so its difficulty name comes from this
            // lookup into the returned charts.
            val difficulties = pbs.charts.associate { it.chartID to it.difficulty }
            // A personal best matching no loaded chart by song id and difficulty is dropped, so
            // rows exist only for bundled charts.
            pbs.pbs.mapNotNull { pb ->
                val chart = repository.charts.firstOrNull {
                    it.song.kamaitachiId == pb.songID && it.fullDifficulty == difficulties[pb.chartID]
                } ?: return@mapNotNull null
                // The row is keyed by the repository's positional id, not Kamaitachi's chartID.
                ScoreDataLocal(chart.id, chart.song.musicId, pb.scoreData.score, pb.scoreData.optional.bp ?: -1, pb.scoreData.lamp)
            }
        }
    } catch (e: Exception) {
        Toast.makeText(this, getString(R.string.kamaitachi_import_failed), Toast.LENGTH_SHORT).show()
        return
    }
    // Runs after withContext returns, back on the caller's context; Room's suspend insert moves
    // the write off it itself.
    repository.saveScores(scores)
}
