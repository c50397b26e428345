package org.zalrofen.tse

/**
 * A compile-time constant, so it can appear in annotation arguments.
 */
const val DB_VERSION_3 = 3
