package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Remote update manifest.
 *
 * Every field has a default, so keys missing from the JSON fall back to it.
 */
@Serializable
data class VersionInfoDto(
    val versionCode: Int = 0,
    val versionName: String = "",
    val downloadUrl: String = "",
    val forceUpdate: Boolean = false,
    val changelog: List<String> = emptyList(),
    val releaseDate: String = "",
)
