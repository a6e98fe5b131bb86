package games

import java.io.Serializable

/**
 * One quiz question: its text (may hold simple html), the answers in the order shown, and how many
 * of them are right; the player has five seconds for each.
 */
class Question(val text: String, val answers: List<Answer>) : Serializable {
    val correctCount: Int = answers.count { it.isCorrect }
}
