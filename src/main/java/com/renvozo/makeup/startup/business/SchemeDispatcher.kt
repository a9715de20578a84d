/*
 * Routes a Uri that arrived at an Activity. File and content Uris go by intent action to the
 * senior makeup editor. Host and makeup scheme Uris go to PushProtocol, and anything else opens
 * the main screen. For an image from another app, the bitmap is loaded off the main thread, stored
 * in the shared BitmapHolder and announced on EventBus before the editor starts. The launching
 * activity is finished on each failure path and whenever no result is expected.
 */
package com.renvozo.makeup.startup.business

import android.app.Activity
import android.net.Uri
import android.webkit.URLUtil
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.bitmap.BitmapUtils
import com.renvozo.makeup.R
import com.renvozo.makeup.home.MakeupMainActivity
import com.renvozo.makeup.push.PushProtocol
import com.renvozo.makeupcore.modular.holder.BitmapHolder
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra
import com.renvozo.makeupcore.modular.model.PictureUpdateEvent
import com.renvozo.makeupcore.modular.router.SeniorMakeupModuleRouter
import com.renvozo.makeupcore.protocol.ProtocolHelper
import com.renvozo.makeupcore.util.ActivityTransitions
import com.renvozo.makeupcore.util.ImageSizeUtils
import com.renvozo.makeupcore.widget.toast.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object SchemeDispatcher {
    private val TAG = "Debug_" + SchemeDispatcher::class.java.simpleName

    @JvmStatic
    fun dispatch(activity: Activity, uri: Uri) {
        Debug.logInfo(TAG, "dispatch() called with: activity = [$activity], uri = [$uri]")
        val uriStr = uri.toString()
        // File and content Uris are checked before any scheme, so a local Uri never reaches
        // PushProtocol.
        if (URLUtil.isFileUrl(uriStr) || URLUtil.isContentUrl(uriStr)) {
            dispatchByAction(activity, uri)
        } else if (ProtocolHelper.isHostScheme(uriStr)) {
            // Only the host of the Uri is kept; its path and query are dropped when the push Uri
            // is rebuilt.
            PushProtocol.process(activity, Uri.parse(PushProtocol.withHost(uri.host)))
        } else if (PushProtocol.isMakeupScheme(uriStr)) {
            PushProtocol.process(activity, uri)
        } else {
            MakeupMainActivity.start(activity)
            closeActivity(activity)
        }
    }

    private fun startSeniorMakeupFromOtherApp(startActivity: Activity, imageUri: Uri, needResult: Boolean=false, savePath:String?=null) {
        Debug.logDebug(TAG, "startSeniorMakeupFromOtherApp() called with: activity = [$startActivity], imageUri = [$imageUri], needResult = [$needResult], savePath = [$savePath]")
        // Runs on Main so the toast, holder update and navigation happen on the UI thread; only
        // the decode moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = withContext(Dispatchers.IO) {
                // The same limit is passed for width and height, so both sides are bounded by one
                // maximum.
                val maxBitmapSize: Int = ImageSizeUtils.getMaxSize()
                BitmapUtils.loadBitmap(startActivity, imageUri, maxBitmapSize, maxBitmapSize)
            }
            if (!BitmapUtils.isAvailableBitmap(bitmap)) {
                ToastHelper.show(R.string.picture_read_fail)
                closeActivity(startActivity)
                return@launch
            }
            // The holder is cleared first so nothing from an earlier picture stays alongside the
            // new bitmap.
            BitmapHolder.clear()
            val pictureEntity = BitmapHolder.getInstance()
            pictureEntity.setBitmap(bitmap)

            // Posted only after the bitmap is set, so subscribers see the new picture.
            EventBus.getDefault().post(PictureUpdateEvent())

            val nextFlowExtra = BeautyMakeupExtra()
            nextFlowExtra.mFromAlbum = true
            nextFlowExtra.mFromOtherAppExtra.mFromOtherApp = true
            nextFlowExtra.mFromOtherAppExtra.mFromOtherAppNeedResult = needResult
            nextFlowExtra.mFromOtherAppExtra.mPicSavePath = savePath
            // a result is only requested when the calling app expects one
            val requestCode =  if (needResult) 8 else -1
            SeniorMakeupModuleRouter.startSeniorMakeup(startActivity, nextFlowExtra, requestCode)
            ActivityTransitions.fadeIn(startActivity)

            // When a result is expected, the activity stays open to receive it.
            if (!needResult) {
                closeActivity(startActivity)
            }
        }
    }

    private fun dispatchByAction(activity: Activity, uri: Uri) {
        val intent = activity.intent
        val action = intent.action
        // An intent with no action cannot be matched, so the activity just closes.
        if (action == null) {
            closeActivity(activity)
            return
        }

        // The four editing and sharing actions open the editor without a result. Only MEIOS_EDIT
        // requests one and forwards the ThirdPlatformSavePath extra, which may be null. Any other
        // action closes the activity.
        when(action) {
            "com.renvozo.makeup.intent.action.MAKEUPBEAUTY",
            "android.intent.action.EDIT",
            "android.intent.action.SEND",
            "com.renvozo.makeup.intent.action.ONEKEYMAKEUPBEAUTY" -> startSeniorMakeupFromOtherApp(activity, uri)
            "com.renvozo.makeup.intent.action.MEIOS_EDIT" -> startSeniorMakeupFromOtherApp(activity, uri,true, intent.getStringExtra("ThirdPlatformSavePath"))
            else -> closeActivity(activity)
        }
    }

    /**
     * Every path that has nothing left to wait for ends here.
     */
    private fun closeActivity(mActivity: Activity) {
        mActivity.finish()
    }
}
