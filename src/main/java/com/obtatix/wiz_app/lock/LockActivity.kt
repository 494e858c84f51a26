package com.obtatix.wiz_app.lock

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.util.LogFileHelper
import com.kst.microhandy08.R
import io.flutter.embedding.android.FlutterFragment

class LockActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
        LogFileHelper.logErrorToFile("WearHelper", "onCreate: ---------------LockActivity")

        // After recreation with saved state the restored fragment is kept; no second one is added.
        val flutterFragment = supportFragmentManager
            .findFragmentByTag("flutter_fragment") as FlutterFragment?
        if (flutterFragment != null) return

        // 使用 FlutterFragment 的 Builder 构造函数获取新的 FlutterFragment
        val fragment = FlutterFragment.withNewEngine()
            .initialRoute("second")
            .build<FlutterFragment>()
        LogFileHelper.logErrorToFile("WearHelper", "onCreate: ---------------11111111111")
        // 将 fragment 添加到容器中，并赋予标记
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, fragment, "flutter_fragment")
            .commit()

    }
}
