/*
 * Builds background bitmaps for a player screen and rotates through an artist's images over time.
 * The companion functions block on Glide to load artwork and draw it onto a new bitmap: a scaled,
 * translucent artist photo, a flat colour from album art's palette, or a three-column mosaic of
 * album covers. Each of them returns null instead of throwing. The instance side holds the current
 * artist, a list of image results fetched on an IO coroutine, and a 12-second RotationTimer whose
 * finish passes the next image URL to the ImageListener and restarts the timer. startImages begins
 * a rotation, pause, resume and the destroy hook control the timer, and results for a stale artist
 * are dropped.
 */
package app.obdevan.and.zplayer

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.os.CountDownTimer

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat

import albumart.AlbumModel
import albumart.ArtworkModel
import albumart.StringKey

import app.media.ArtistImageFetcher
import app.media.ArtistInfoService
import app.media.MediaUtils
import app.media.ThemeColors

import app.seekbar.AlbumArtUris

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.palette.graphics.Palette

class BackgroundGetter(val owner: AppCompatActivity) : LifecycleObserver {

    /**
     * Receives the artist name and the chosen image's full URL, which may be null; the Boolean it
     * returns is not read here.
     */
    interface ImageListener {
        fun onImageChosen(artist: String, imgUrl: String?): Boolean
    }

    /**
     * Each builder loads through Glide with submit().get(), which blocks the calling thread, so
     * these are meant to run off the main thread; an Error or Exception ends in a null result.
     */
    companion object ImageRenderer {

        /* Return biggest bitmap which will fill rectangular unit of width and height */
        fun createArtistBitmap(con: Context, artistName: String, width: Int, height: Int, dimmed: Boolean): Bitmap? {
            var bitmap: Bitmap?
            try {
                // The stored URL is the cache signature, so Glide reloads the artist image when
                // that URL changes instead of reusing a cached bitmap for the same name.
                val vc = ArtistInfoService.INSTANCE.getStoredImageUrl(con, artistName)
                // Requests a square as large as the longer side, so the image has enough pixels
                // for whichever dimension it must cover.
                val sz = height.coerceAtLeast(width)
                val image = Glide.with(con).asBitmap().load(ArtworkModel(artistName))
                        .signature(StringKey(vc))
                        .clone().submit(sz, sz).get()
                if (image == null)
                    return null
                /* Determine padded width */
                val paddedWidth = (width * 1.2f).toInt()
                // Ensure coverage left & right
                val ratio: Float = Math.max(paddedWidth.toFloat() / image.width, height.toFloat() / image.height)
                // Falls back to RGB_565, half the bytes per pixel, if the ARGB_8888 allocation
                // throws an Error such as running out of memory; if both fail there is no result.
                val fb = try {
                    Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.ARGB_8888)
                } catch (v: Error) {
                    try {
                        Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.RGB_565)
                    } catch (v: Error) {
                        return null;
                    }
                }
                val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                paint.isAntiAlias = true
                paint.isDither = true
                // Alpha 100 of 255 draws the photo translucent over the background colour filled
                // below.
                paint.alpha = 100
                if (dimmed) {
                    // Convert to grayscale
                    val cm = ColorMatrix()
                    // Saturation 0 removes all colour, so a dimmed photo is grayscale.
                    cm.setSaturation(0f)
                    paint.setColorFilter(ColorMatrixColorFilter(cm))
                }
                val ctrx = -image.width / 2f // Center the image horizontally
                val rcMatrix = Matrix()
                rcMatrix.setTranslate(ctrx, 0f)
                // The order matters: shift the image so its centre sits at x=0, scale about that
                // point, then move the centre to the middle of the padded bitmap. The image stays
                // top-aligned, so extra height is cropped at the bottom. Example: width 1000 and
                // height 800 give paddedWidth 1200; a 600x600 image gives ratio max(2.0, 1.33) = 2.0,
                // so it is drawn 1200x1200 from x=0.
                rcMatrix.postScale(ratio, ratio)
                rcMatrix.postTranslate(paddedWidth / 2f, 0f)
                val cv = Canvas(fb)
                val tc = ThemeColors.instance;
                // Black in dark mode, otherwise the theme's pale colour, shows through the
                // translucent photo and through any area it does not cover.
                val drawCol = if (tc.isDarkMode) Color.BLACK else tc.paleColor
                cv.drawColor(drawCol)
                cv.drawBitmap(image, rcMatrix, paint)
                bitmap = fb
            } catch (v: Error) {
                bitmap = null
            } catch (e: Exception) {
                bitmap = null
            }
            return bitmap;
        }

        fun createPaletteBitmap(con: Context, artistId: Long, width: Int, height: Int, dimmed: Boolean): Bitmap? {
            try {
                // A 10x10 load is enough for Palette, which only needs the overall colours of the
                // art.
                val src = Glide.with(con).asBitmap().load(AlbumModel(artistId)).
                submit(10,10).get();

                if (src == null)
                    return null
                val palette = Palette.from(src).generate();

                // Prefers the vibrant swatch, falls back to the dominant one, and gives null when
                // the palette has neither.
                val swatch = palette.vibrantSwatch ?: palette.dominantSwatch ?: return null
                val paddedWidth = (width * 1.2f).toInt()
                // Ensure coverage left & right
                val fb = Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.ARGB_8888)
                val cv = Canvas(fb)
                // When dimmed the new bitmap is returned untouched and fully transparent;
                // otherwise it is filled with the swatch colour at alpha 150.
                if (!dimmed) {
                    val swCol = swatch.rgb;
                    cv.drawColor(Color.argb(150, Color.red(swCol), Color.green(swCol), Color.blue(swCol)))
                }
                return fb;
            } catch (e: Exception) {
                return null

            } catch (f: OutOfMemoryError) {
                return null
            }
        }

        /**
         * Column offset in a row-major grid with tsx columns, where bmpWidth is the square tile
         * size. Example: tile 4 with tsx 3 and size 360 is in column 1, so x is 360.
         */
        private fun tileX(tileIndex: Int, bmpWidth: Int, tsx: Int): Int {
            return bmpWidth * (tileIndex % tsx);
        }

        /**
         * Row offset in the same grid; tile 4 with tsx 3 and size 360 is in row 1, so y is 360.
         */
        private fun tileY(tileIndex: Int, bmpWidth: Int, tsx: Int): Int {
            return (tileIndex / tsx) * bmpWidth;
        }


        /**
         * Tiles the album art of the given ids into three square columns covering width by height,
         * applying the given saturation to every tile.
         */
        fun createMosaic(cxt: Context, width: Int, height: Int, saturation: Float, distinct: List<Long>): Bitmap? {
            try {
                val tsx = 3;
                val bmpSize = width / tsx;
                val tsy_raw = (height * 1.0f / bmpSize)
                // Rows round up so the grid is at least as tall as the bitmap. Example: width 1080
                // and height 1920 give tiles of 360, 5.33 rows rounded to 6, and 18 tiles.
                val tsy = Math.ceil(tsy_raw.toDouble()).toInt();
                val num_entries = tsx * tsy;
                
                val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                paint.isDither = true;
                
                val bmplist = Array(num_entries) { entry: Int ->
                    null as Bitmap?
                };
                
                var filled: Int = 0;
                // Ids are tried in order until every tile has art. A failed load leaves the
                // current slot null and filled unchanged, so the next id tries the same slot and
                // loaded bitmaps stay packed at the front.
                for (id in distinct) {
                    if (filled > num_entries - 1)
                        break;
                    try {
                        val bmp = Glide.with(cxt).asBitmap().
                        load(ContentUris.withAppendedId(AlbumArtUris.instance.albumArtUri, id)).
                        format(DecodeFormat.PREFER_RGB_565).
                        clone()
                                .submit(
                                        bmpSize,
                                        bmpSize
                                )
                                .get()
                        bmplist[filled] = bmp;
                    } catch (e: Exception) {
                    }
                    if (bmplist[filled] != null)
                        filled += 1;
                }
                /* Only render collage if at least 5 unique bitmaps were found */
                if (filled < 5)
                    return null;
                /* Fill empty bitmaps to fill out the grid */
                if (filled < num_entries) {
                    // fillidx cycles through 0 until filled, all of which are loaded because of
                    // the packing above, so empty tiles repeat the loaded art in order. Example: 5
                    // loaded of 9 tiles puts copies of slots 0 to 3 into slots 5 to 8.
                    var fillidx = 0;
                    for (i in 0 until num_entries) {
                        if (bmplist[i] == null) {
                            if (bmplist[fillidx] != null)
                                bmplist[i] = bmplist[fillidx];
                            fillidx = (fillidx + 1) % filled;
                        }
                    }
                }
                /* Apply the saturation filter and draw the tiles into an RGB_565 bitmap */
                val cm = ColorMatrix()
                // Saturation 1 keeps the art unchanged and 0 makes it grayscale.
                cm.setSaturation(saturation)
                paint.colorFilter = ColorMatrixColorFilter(cm)
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                val cv = Canvas(bmp)

                // The grid's overhang below the bitmap is split between top and bottom by shifting
                // every tile up by half. Example: 6 rows of 360 against height 1920 overhang 240,
                // so the first row starts at y = -120.
                val crop_vertical = (tsy * bmpSize - height)
                // fill mosaic to fit panel
                for (i in 0 until num_entries) {
                    if (bmplist[i] != null)
                        cv.drawBitmap(
                                bmplist[i]!!,
                                tileX(i, bmpSize, tsx).toFloat(),
                                -crop_vertical / 2.0f + tileY(i, bmpSize, tsx),
                                paint
                        );
                }
                return bmp;
            } catch (f: Error) {
                return null;
            } catch (e: Exception) {
                return null;
            }
        }
    }

    private var listener: ImageListener? = null
    /**
     * Set by startImages; while false, showNextImage only resets imageIndex.
     */
    private var enabled: Boolean = false

    // A new timer is created whenever the artist changes
    private var timer: RotationTimer? = null
    /**
     * Image results for artist; null means they still need fetching, which showNextImage then
     * starts.
     */
    private var images: List<ArtistImageFetcher.ImageResult>? = null
    private var imageIndex = 0
    private var imageCount = 0
    /**
     * Set by pause when it cancels a running timer, so resume knows to restart it.
     */
    private var pendingResume = false
    /**
     * Cleared on destroy so a timer finishing afterwards shows nothing.
     */
    private var active = true
    /**
     * Artist whose images rotate; fetch results and timer finishes for any other name are ignored.
     */
    private var artist = ""

    init {
        // Registering with the activity's lifecycle makes stop() run on ON_DESTROY.
        owner.lifecycle.addObserver(this);
    }

    private fun loadOtherImages(artist: String) {
        // Fetches on the IO dispatcher and handles the result on the main thread, where the rest
        // of this class's state is read and written.
        owner.lifecycleScope.launch(Dispatchers.IO) {
            val torun = ArtistInfoService.INSTANCE.getArtistImages(owner, artist)
            withContext(Dispatchers.Main)
            {
                // The artist may have changed while the fetch ran; a null result or one for an
                // older artist is dropped. This comparison is case-sensitive.
                if (torun != null && artist == this@BackgroundGetter.artist) {
                    images = torun
                    imageIndex = 0
                    imageCount = torun.size
                    if (listener != null)
                        try {
                            // Shows the first image at once, advances the index with wrap-around
                            // and starts the timer. Example: with 3 results it shows 0 and leaves
                            // imageIndex 1, and later finishes show 1, 2, then 0.
                            listener!!.onImageChosen(this@BackgroundGetter.artist, torun[imageIndex].full)
                            imageIndex++
                            if (imageIndex >= imageCount)
                                imageIndex = 0
                            if (timer != null)
                                timer!!.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                }
            }
        }
    }

    /**
     * Counts down 12 seconds with one-second ticks; onTick only marks it running and onFinish asks
     * for the next image of the artist captured at creation.
     */
    private inner class RotationTimer internal constructor(millis: Long, interval: Long, private val artist: String) :
            CountDownTimer(millis, interval) {

        private var ticking = false

        init {
            // Sets the outer image list back to null; in startImages this runs after the fetch is
            // launched, and the fetch result sets the list again later on the main thread.
            images = null
        }

        fun isTicking(): Boolean {
            return ticking;
        }

        override fun onTick(untilFinished: Long) {
            // ticking turns true only once the first tick is delivered and false after finishing;
            // cancel() does not clear it.
            ticking = true;
        }

        override fun onFinish() {
            ticking = false;
            if (active)
                showNextImage(artist)
        }
    }

    private fun showNextImage(name: String) {
        // A disabled rotation or a different artist, compared ignoring case, ends the chain here
        // because the timer is not restarted.
        if (!enabled || !name.equals(artist, true)) {
            imageIndex = 0
            return
        }
        // Check for images array
        val urls: List<ArtistImageFetcher.ImageResult>? = images
        // No list yet: fetch it, and loadOtherImages shows the first image when it arrives.
        if (urls == null) {
            loadOtherImages(artist)
            return
        }
        // Guards against an index past the list, such as imageIndex 1 from setListener with a
        // single result.
        if (imageIndex >= urls.size)
            imageIndex = 0
        try {
            // With no listener nothing is shown and the timer is not restarted, so rotation stops.
            if (listener != null) {
                listener!!.onImageChosen(artist, urls[imageIndex].full)
                imageIndex += 1
                if (imageIndex >= imageCount)
                    imageIndex = 0
                if (timer != null)
                    timer!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failing listener still restarts the timer, so the next image is tried after
            // another 12 seconds.
            if (timer != null)
                timer!!.start()
        }
    }


    fun startImages(enable: Boolean, artist: String) {
        MediaUtils.instance.logDebug("getManyImages for : $artist");
        enabled = enable;
        // Disabling resets the index and cancels the timer; the stored artist and list are kept.
        if(!enabled) {
            imageIndex = 0;
            if(timer != null)
                timer!!.cancel();
            return;
        }
        // If artist is the same
        if(artist == this.artist)
            return;
        this.artist = artist;
        this.images = null;
        val t = timer
        // Only a timer that has ticked is cancelled before being replaced.
        if(t != null && t!!.isTicking())
            t!!.cancel();
        // With images just cleared this launches the fetch; the timer created next is not started
        // here but by loadOtherImages once the first image is shown.
        showNextImage(artist)
        timer = RotationTimer(12000, 1000, artist)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        // Clearing active and pendingResume keeps both a finishing timer and a later resume from
        // showing more images.
        active = false
        pendingResume = false
        timer?.cancel()
    }

    fun resume() {
        val t = timer
        if (t != null && pendingResume)
            // Restarts only a timer that pause cancelled; start() runs the full 12 seconds again.
            timer!!.start()
    }

    fun setListener(listener: ImageListener?) {
        this.listener = listener;
        // Moves the rotation position to the second entry; loadOtherImages sets it back to 0 when
        // a new list arrives.
        imageIndex = 1;
    }

    fun pause() {
        val t = timer
        // Only a timer that has delivered a tick is cancelled and marked for resume; an idle one
        // is left alone.
        if (t != null && t!!.isTicking()) {
            timer!!.cancel()
            pendingResume = true
        }

    }
}
