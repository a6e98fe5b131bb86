/*
 * Runs a timed multiple-choice quiz: each round's questions come from QuestionBuilder or from a
 * saved game, and appear one at a time in a TextSwitcher with their answers in a ListView fed by
 * AnswerAdapter. Answer taps and QuizTimer timeouts both record a result in the progress bar,
 * update score and streak, advance questionIndex and call nextQuestion. At the end of the list,
 * nextQuestion starts the next round. Questions are loaded on the IO dispatcher and then shown on
 * the main thread by reloadQuestions. onDestroy saves the game state and the per-round stats, and
 * only the first prepareQuiz reads them back.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.obdevan.customview.ZGameProgressBar
import games.GameObjectPack
import games.QuestionBuilder
import games.Question
import games.Answer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.MediaUtils
import app.media.FontLoader
import app.binding.GameBaseViewBinding
import app.binding.AnswerItemBinding
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.io.ObjectOutputStream
import java.util.HashMap
import java.util.Locale

@Suppress("IMPLICIT_CAST_TO_ANY")
class GameTrackQuiz : BaseActivity() {
	private var listView: ListView? = null
	private lateinit var scoreText: TextView
	private lateinit var counterText: TextView
	/**
	 * Starts at 0 and goes up by one at the end of each question list; it names the stats file and
	 * is shown as the title.
	 */
	private var round = 0
	/**
	 * Position in the current question list; set to -1 when a round ends, and nextQuestion turns
	 * any value below 1 into 0.
	 */
	private var questionIndex = 0
	private var textSize = 0
	/**
	 * Null means prepareQuiz must build a fresh set for the current round.
	 */
	private var questions: List<Question>? = null
	/**
	 * Count of consecutive fully correct questions; it multiplies the points of each question.
	 */
	private var streak = 0
	private var score = 0
	private val answerAdapter = AnswerAdapter()
	private lateinit var questionSwitcher: TextSwitcher
	private val gamePath = "/games"
	/**
	 * Replaced in nextQuestion for every question, with a length that depends on the question.
	 */
	private var quizTimer = QuizTimer(5000, 1000)
	lateinit var ui: GameBaseViewBinding

	private val questionBank: QuestionBuilder = QuestionBuilder(this)
	/**
	 * Makes prepareQuiz restore the saved game and stats only once.
	 */
	private var firstRun = true
	private lateinit var progressBar: ZGameProgressBar
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ui = GameBaseViewBinding.inflate(layoutInflater)
		setupContentView(ui.root, ui.topControlBar)
		this.title = getString(R.string.go).uppercase(Locale.getDefault())
		this.header.animate().alpha(0.5f).duration = 500.toLong()
		questionSwitcher = ui.questionSwitcher
		// The TextSwitcher calls createQuestionView for each of the views it swaps between.
		questionSwitcher.setFactory { this.createQuestionView() }
		textSize = resources.getDimensionPixelSize(R.dimen.mainhomeitemstextsize)
		val fadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.game_in_y)
		val fadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.game_out_y)
		questionSwitcher.inAnimation = fadeIn
		questionSwitcher.outAnimation = fadeOut
		scoreText = ui.scoreText
		scoreText.typeface = FontLoader.getPrimaryFont()
		counterText = ui.counterText
		counterText.typeface = FontLoader.getPrimaryFont()
		counterText.animate().alpha(0.2f).duration = 500.toLong()
		progressBar = ui.stageProgress
		super.setupTouchListeners()
		val lv: ListView = ui.listView
		lv.setSelector(R.drawable.nothumb)
		lv.dividerHeight = 0
		lv.overScrollMode = View.OVER_SCROLL_NEVER
		lv.setFriction(0.002f)
		lv.adapter = answerAdapter
		listView = lv
		// Building or reading questions runs off the main thread; only the view update goes back
		// to Main.
		lifecycleScope.launch(Dispatchers.IO) {
			prepareQuiz()
			withContext(Dispatchers.Main) {
				reloadQuestions()
			}
		}
	}

	/**
	 * Returns true on every path. A restored or existing question list is kept, because a new one
	 * is built only when questions is null.
	 */
	private fun prepareQuiz(): Boolean {
		if (firstRun) {
			loadGame()
			loadStats()
		} else {
			// Needs the UI thread because prepareQuiz runs on the IO dispatcher.
			runOnUiThread { progressBar.clearStat() }
		}
		firstRun = false
		if (questions == null) questions = questionBank.build(round)
		return true
	}

	private fun loadGame() {
		try {
			// If app-specific external storage is unavailable, nothing is loaded and the defaults
			// stay.
			val path = getExternalFilesDir(gamePath) ?: return
			path.mkdirs()
			val file = File(path, "g.z4")
			MediaUtils.logDebug("loadGame()")
			// A missing file, a rejected class or a failed cast is printed, and the fields keep
			// their previous values.
			gameInputStream(file).use { `is` ->
				val obj = `is`.readObject() as GameObjectPack
				questions = obj.questions
				score = obj.score
				streak = obj.streak
				round = obj.round
				questionIndex = obj.questionIndex
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	@Suppress("UNCHECKED_CAST")
	private fun loadStats() {
		try {
			val path = File(Environment.getExternalStorageDirectory(), gamePath)
			path.mkdirs()
			// The name follows the round restored by loadGame just before, e.g. round 3 reads
			// "3stats.z4".
			val file = File(path, "$round" + "stats.z4")
			MediaUtils.logDebug("loadStats()")
			statsInputStream(file).use { `is` -> progressBar.stat = `is`.readObject() as HashMap<Int, Boolean> }
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Accepts only the classes a serialized HashMap of Int to Boolean needs; any other class
	 * throws InvalidClassException, which loadStats catches.
	 */
	private fun statsInputStream(file: File): ObjectInputStream {
		val allowed = setOf(
			HashMap::class.java.name,
			java.lang.Integer::class.java.name,
			java.lang.Number::class.java.name,
			java.lang.Boolean::class.java.name
		)
		return object : ObjectInputStream(FileInputStream(file)) {
			override fun resolveClass(desc: ObjectStreamClass): Class<*> {
				if (desc.name !in allowed) throw InvalidClassException(desc.name, "Unexpected class in stats file")
				return super.resolveClass(desc)
			}
		}
	}

	/**
	 * Only the game's own classes and java.lang, java.util and kotlin classes (arrays of them
	 * included) may be read from the game file. Any other class throws InvalidClassException, which
	 * loadGame catches.
	 */
	private fun gameInputStream(file: File): ObjectInputStream {
		val allowed = listOf("games.", "java.lang.", "java.util.", "kotlin.")
		return object : ObjectInputStream(FileInputStream(file)) {
			override fun resolveClass(desc: ObjectStreamClass): Class<*> {
				// Strips array markers so element classes are checked, e.g. "[Ljava.lang.String;"
				// becomes "java.lang.String;" and passes the "java.lang." prefix.
				val name = desc.name.trimStart('[').removePrefix("L")
				if (allowed.none { name.startsWith(it) }) throw InvalidClassException(desc.name, "Unexpected class in game file")
				return super.resolveClass(desc)
			}
		}
	}

	private fun createQuestionView(): View {
		val t = TextView(applicationContext)
		t.typeface = FontLoader.getPrimaryFont()
		t.paint.isFakeBoldText = true
		t.gravity = Gravity.CENTER
		// Eight fixed lines keep the switcher's height steady between short and long questions.
		t.setLines(8)
		t.setTextColor(this.primaryColor)
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.6f * resources.getDimensionPixelSize(R.dimen.playerface_hiddenicons))
		return t
	}

	private fun reloadQuestions() {
		// Called on the main thread after prepareQuiz; setQuestions resumes from the current
		// questionIndex.
		hideProgress()
		// An empty round (too few songs to ask about) is not started, or it would end at once and
		// build the next one forever.
		if (!questions.isNullOrEmpty()) {
			updateScore()
			answerAdapter.setQuestions(questions!!)
		}
	}

	/**
	 * Writes questions, score, streak, round and questionIndex as one GameObjectPack, the same
	 * fields loadGame reads back.
	 */
	private fun saveGame() {
		try {
			val path = getExternalFilesDir(gamePath) ?: return
			path.mkdirs()
			val file = File(path, "g.z4")
			MediaUtils.logDebug("saveGame()")
			ObjectOutputStream(FileOutputStream(file)).use { os ->
				val obj = GameObjectPack()
				obj.questions = questions
				obj.score = score
				obj.streak = streak
				obj.round = round
				obj.questionIndex = questionIndex
				os.writeObject(obj)
				os.flush()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private fun saveStats() {
		try {
			val path = File(Environment.getExternalStorageDirectory(), gamePath)
			path.mkdirs()
			// Uses the round value at save time, so the stats go under that round's file name.
			val file = File(path, "$round" + "stats.z4")
			MediaUtils.logDebug("saveStats()")
			ObjectOutputStream(FileOutputStream(file)).use { os ->
				os.writeObject(progressBar.stat)
				os.flush()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}


	override fun onDestroy() {
		// Saving comes before the timer is cancelled and the activity torn down.
		saveGame()
		saveStats()
		quizTimer.cancel()
		super.onDestroy()
	}


	private fun updateScore() {
		// With score 1200 and streak 3 this shows "1200x3"; with streak 1 or 0 it shows just
		// "1200".
		scoreText.text = "" + score + if (streak > 1) "x$streak" else ""
		this.title = "" + round
	}

	/**
	 * Ticks once a second; curQuestion ties the timer to the question it was started for.
	 */
	private inner class QuizTimer(millisInFuture: Int, ms: Int) : CountDownTimer(millisInFuture.toLong(), ms.toLong()) {
		private var curQuestion = 0
		private var limit = 0
		fun setLimit(l: Int) {
			limit = l
		}

		fun setCurrentQuestion(q: Int) {
			curQuestion = q
		}

		@SuppressLint("SetTextI18n")
		override fun onTick(l: Long) {
			// Shows whole seconds left rounded up, e.g. 4300 ms left gives 4 + 1 = 5.
			counterText.text = (l.toInt() / 1000 + 1).toString()
			counterText.scaleX = 1f
			counterText.scaleY = 1f
			counterText.alpha = 0.3f
			counterText.animate().scaleX(0.5f).alpha(0.1f).scaleY(0.5f).duration = 1500.toLong()
			// With a limit of 10000 and 7000 ms left, fraction is 0.7 and the arc shows 0.3.
			val fraction = (l * 1f) / limit
			progressBar.setArcProgress(1 - fraction)
		}

		override fun onFinish() {
			// A timer for an earlier question that finishes late does nothing.
			if (curQuestion == questionIndex) answerAdapter.onTimeout()
		}
	}

	private inner class AnswerAdapter : BaseAdapter() {
		private var questionList: List<Question>? = null
		private var question: Question? = null
		private var correct = 0
		private var totalAnswered = 0
		private val clickListener = View.OnClickListener { v ->
			v.isEnabled = false
			totalAnswered++
			val isCorrect = v.tag as Boolean
			val txtView = v as TextView
			if (isCorrect) {
				txtView.setTextColor(Color.rgb(0, 150, 0))
				correct++
			} else {
				txtView.setTextColor(Color.rgb(200, 0, 0))
				wrong++
				totalAnswered = question!!.correctCount
			}
			if (question != null && totalAnswered == question!!.correctCount) {
				// Stat keys are 1-based question numbers; the value is true only if every correct
				// answer was picked.
				progressBar.putStat(questionIndex + 1, correct == question!!.correctCount)
				streak = if (correct == question!!.correctCount) ++streak else 0
				// E.g. two correct answers, both picked, with streak raised to 3 adds 3 × 200 =
				// 600; any wrong pick makes streak 0 and adds nothing.
				score += streak * (correct * 100)
				updateScore()
				questionIndex++
				try {
					nextQuestion()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
		private var wrong = 0
		/**
		 * Records the question as failed unless every correct answer was already picked, resets
		 * the streak without adding points, and moves on.
		 */
		fun onTimeout() {
			try {
				progressBar.putStat(questionIndex + 1, correct == question!!.correctCount)
				streak = 0
				questionIndex++
				nextQuestion()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		override fun getCount(): Int {
			// No rows while no question is showing, e.g. on the round summary.
			return question?.answers?.size ?: 0
		}

		override fun getItemId(item: Int): Long {
			return if (question == null) 0 else question!!.answers[item].id
		}

		override fun getItem(item: Int) :Answer?{
			return question?.answers?.get(item)
		}

		fun setQuestions(question: List<Question>) {
			try {
				questionList = question
				// Clears the progress marks only at the start of a round, so a game restored
				// mid-round keeps its earlier results.
				if (questionIndex <= 0) progressBar.clearStat()
				nextQuestion()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		@SuppressLint("SetTextI18n")
		fun nextQuestion() {
			// Either shows the question at questionIndex or, past the end, closes the round.
			if (questionIndex < questionList!!.size) {
				if (questionIndex < 1) questionIndex = 0
				counterText.text = "" + (questionIndex + 1)
				updateScore()
				progressBar.setQuestionCount(questionList!!.size)
				progressBar.setQuestion(questionIndex + 1)
				totalAnswered = 0
				wrong = 0
				correct = 0
				val q = questionList!![questionIndex]
				question = q
				if (q != null) {
					questionSwitcher.setText(MediaUtils.parseHtml(q.text))
					// The old timer must stop before a new one replaces it, or it would keep
					// ticking on the shared counter and arc.
					quizTimer.cancel()
					notifyDataSetChanged()

					// each correct answer gets five seconds
					quizTimer = QuizTimer(5000 * q.correctCount, 1000)
					quizTimer.setLimit(5000 * q.correctCount)
					quizTimer.setCurrentQuestion(questionIndex)
					quizTimer.start()
				}

			} else {
				MediaUtils.logDebug("END OF ROUND")
				questionIndex = -1
				round++
				if (progressBar.statRatio) {
					// A new round gets new questions here too.
					questions = null
					lifecycleScope.launch(Dispatchers.IO) {
						prepareQuiz()
						withContext(Dispatchers.Main) {
								reloadQuestions()
						}
					}
				} else {
					quizTimer.cancel()
					counterText.text = ""
					questionSwitcher.setText(MediaUtils.parseHtml("Round Completed<br>" + progressBar.positives + "<br><font color='gray'>Correct</font>"))
					question = null
					notifyDataSetChanged()
					showProgress()
					questions = null
					lifecycleScope.launch(Dispatchers.IO) {
						//Artificial Delay
						Thread.sleep(1000)
						prepareQuiz()
						withContext(Dispatchers.Main) {
							reloadQuestions()
						}
					}
				}
			}
		}

		/**
		 * Views are recycled, so each call resets the enabled state and colour that a previous
		 * question's taps may have changed.
		 */
		override fun getView(pos: Int, existingView: View?, parent: ViewGroup): View {
			var v: View
			val holder: ViewHolder
			if (existingView == null) {
				val b = AnswerItemBinding.inflate(layoutInflater, parent, false)
				holder = ViewHolder(b)
				v = b.root
				v.tag = holder
			} else {
				v = existingView
				holder = v.tag as ViewHolder
			}
			// Returns the view unchanged when there is no answer at this position.
			val answer = getItem(pos)?: return v
			holder.text.isEnabled = true
			holder.text.text = answer.text
			holder.text.tag = answer.isCorrect
			holder.text.setTextColor(primaryColor)
			return v
		}

		/**
		 * The click listener is attached once, when the row is created, and shared by every row.
		 */
		private inner class ViewHolder(b: AnswerItemBinding) {
			val text: TextView = b.title
			init {
				this.text.setTextColor(primaryColor)
				this.text.typeface = FontLoader.getSecondaryFont()
				this.text.setOnClickListener(clickListener)
			}
		}
	}
}
