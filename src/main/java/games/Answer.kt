package games

import java.io.Serializable

/** One answer of a quiz question; id is the library track or name it stands for. */
class Answer(val id: Long, val text: String, val isCorrect: Boolean) : Serializable
