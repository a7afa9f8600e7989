/*
 * Hosts fragments in a fixed content layout: initData passes the launching intent to the
 * subclass's switchFragment, which chooses a fragment and shows it via replaceFragment.
 */
package cn.garvevel.frame.base

import android.content.Intent
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import cn.garvevel.frame.R

/**
 * @Description: 空主体的的Activity，所以需要子类去实例化
 *
 */
abstract class ContentActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {
    override val layoutId: Int
        get() = R.layout.mvvmframe_content_activity

    override fun initData(savedInstanceState: Bundle?) {
        switchFragment(intent)
    }

    abstract fun switchFragment(intent: Intent)
    /**
     *替換
     * @param fragment
     */
    fun replaceFragment(fragment: Fragment){
        replaceFragment(R.id.fragmentContent,fragment)
    }

    /**
     * Replace drops any fragment already in the container, and commit runs asynchronously, so the
     * new fragment is not attached when this returns.
     */
    fun replaceFragment(id:Int,fragment: Fragment){
        supportFragmentManager.beginTransaction()
            .replace(id,fragment )
            .commit()
    }

    override fun isBinding() = false

}
