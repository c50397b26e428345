/*
 * Serializable navigation routes: the main list, and a chart's detail by its id.
 */
package org.zalrofen.tse

import kotlinx.serialization.Serializable

@Serializable
object Main

@Serializable
data class ChartDetail(val chartId: Int)
