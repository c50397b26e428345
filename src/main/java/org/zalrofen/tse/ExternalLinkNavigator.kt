/*
 * Actions for opening a URL, looking up a title, or copying a tag.
 */
package org.zalrofen.tse

interface ExternalLinkNavigator {
    fun navigateToLink(url: String)
    fun navigateToWiki(title: String)
    fun navigateToVideo(title: String)
    fun copyTagToClipboard(tag: String)
}
