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
    lateinit var noview: LinearLayout
    lateinit var viewew: LinearLayout
    lateinit var btn: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_splash)
        noview=findViewById(R.id.ll_no)
        viewew=findViewById(R.id.ll_view)
        btn=findViewById(R.id.btnTre)
        btn.setOnClickListener {
            Success()
        }

        Success()
    }


    private fun Error(){
        Handler(Looper.getMainLooper()).post{
            noview.visibility=View.VISIBLE
            viewew.visibility=View.GONE
        }
    }

    private fun Success(){
        Handler(Looper.getMainLooper()).post{
            noview.visibility=View.GONE
            viewew.visibility=View.VISIBLE
            startActivity(Intent(this, WebViewAA::class.java).putExtra("path","https://portal.example/?id=00000000"))
            finish()

        }
    }

    private fun ONrESAA(url: String) {
        val params = HashMap<String, Any>()
        Netutil.getInstance().get(url, params, object : HttpClient.CallListener {
            override fun onFailed(call: Call?, message: String?) {
                Error()
            }

            override fun onSucceed(call: Call?, result: String?) {

                Log.d("加载1",result!!)
                try {
                val resulJSONte = JSONObject(result)
                val code = resulJSONte.getInt("code")
                if (code==200){
                    val ha = resulJSONte.getString("data")
                    if (ha!=null){
                        val decryptString =
                            AESUtils.decryptString(ha, "PLACEHOLDER_KEY")
                        // 这里是一个2层加密，1.再解密-》Base64-》AES
                        val SM2JSONObje = JSONObject(decryptString)
                        val openAd = SM2JSONObje.getBoolean("openAd")
                        if (openAd) {
                            val tip = SM2JSONObje.getString("adUrl")
                            Log.d("加载2222",tip)
                            startActivity(Intent(this@GameSplashActivity, WebViewAA::class.java).putExtra("path",tip))
                            finish()
                        }
                    }

                }else{
                    Error()
                }

                }catch (e: Exception){
                    Error()
                    e.printStackTrace()
                }

            }

            override fun onError(call: Call?, code: Int, message: String?) {

                Error()
            }

        })
    }
}
