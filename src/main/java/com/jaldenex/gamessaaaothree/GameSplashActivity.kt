/*
 * Shows a splash layout, then opens WebViewAA with the page address in the "path" extra and closes
 * itself. openPortal and showError post their view changes to the main looper, so they update the
 * UI on its thread whichever thread calls them. fetchConfig requests JSON, decrypts its data field
 * with AESUtils, and opens WebViewAA at adUrl when openAd is true. Failures switch to the error
 * panel, where the retry button runs openPortal again.
 */
package com.jaldenex.gamessaaaothree

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import java.util.HashMap
import okhttp3.Call
import org.json.JSONObject

class GameSplashActivity : ComponentActivity() {
    lateinit var errorView: LinearLayout
    lateinit var contentView: LinearLayout
    lateinit var retryButton: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_splash)
        errorView=findViewById(R.id.ll_no)
        contentView=findViewById(R.id.ll_view)
        retryButton=findViewById(R.id.btnTre)
        retryButton.setOnClickListener {
            openPortal()
        }

        openPortal()
    }


    /**
     * Switches to the error panel by hiding the content panel; this is the shared end of every
     * failure path in fetchConfig.
     */
    private fun showError(){
        Handler(Looper.getMainLooper()).post{
            errorView.visibility=View.VISIBLE
            contentView.visibility=View.GONE
        }
    }

    private fun openPortal(){
        Handler(Looper.getMainLooper()).post{
            errorView.visibility=View.GONE
            contentView.visibility=View.VISIBLE
            startActivity(Intent(this, WebViewAA::class.java).putExtra("path","https://portal.example/?id=00000000"))
            // Finishing removes the splash from the back stack, so pressing Back in the web page
            // does not return here.
            finish()

        }
    }

    private fun fetchConfig(url: String) {
        val params = HashMap<String, Any>()
        Netutil.getInstance().get(url, params, object : HttpClient.CallListener {
            override fun onFailed(call: Call?, message: String?) {
                showError()
            }

            override fun onSucceed(call: Call?, result: String?) {

                // The !! runs before the try block, so a null body throws instead of showing the
                // error panel.
                Log.d("加载1",result!!)
                try {
                val resultJson = JSONObject(result)
                val code = resultJson.getInt("code")
                // Only code 200 leads to decryption; any other code shows the error panel, and a
                // missing "code" key throws and is caught below.
                if (code==200){
                    val data = resultJson.getString("data")
                    if (data!=null){
                        val decryptString =
                            AESUtils.decryptString(data, "PLACEHOLDER_KEY")
                        // 这里是一个2层加密，1.再解密-》Base64-》AES
                        val config = JSONObject(decryptString)
                        val openAd = config.getBoolean("openAd")
                        // When openAd is false nothing else happens: the content panel stays
                        // visible and no screen is opened.
                        if (openAd) {
                            val adUrl = config.getString("adUrl")
                            Log.d("加载2222",adUrl)
                            startActivity(Intent(this@GameSplashActivity, WebViewAA::class.java).putExtra("path",adUrl))
                            finish()
                        }
                    }

                }else{
                    showError()
                }

                }catch (e: Exception){
                    showError()
                    e.printStackTrace()
                }

            }

            override fun onError(call: Call?, code: Int, message: String?) {

                showError()
            }

        })
    }
}
