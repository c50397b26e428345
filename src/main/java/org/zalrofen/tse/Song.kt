/*
 * Serializable song record whose snake_case keys map onto camelCase properties through SerialName,
 * with its charts held as a nested list.
 */
package org.zalrofen.tse

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Song(
    @SerialName("music_id")
    val musicId: String,
    @SerialName("kamaitachi_id")
    val kamaitachiId: Int,
    val title: String,
    @SerialName("ticker_name")
    val tickerName: String,
    val artist: String,
    val genre: String,
    val charts: List<Chart>
)
