package games

import java.io.Serializable

/** The saved state of a quiz game: the round's questions and how far the player got. */
class GameObjectPack : Serializable {
    var questions: List<Question>? = null
    var score = 0
    var streak = 0
    var round = 0
    var questionIndex = 0
}
