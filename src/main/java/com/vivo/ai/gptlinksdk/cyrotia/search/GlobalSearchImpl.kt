/*
 * Connects the platform search service (OpenSearchManager) to a blocking call that returns a
 * result. Construction registers a client listener and a result listener. The client callback sets
 * sdkReady and releases initLatch. The result callback stores the raw text and keyword and
 * releases searchLatch. requestLocalSearch waits on these latches in turn: it checks support and
 * readiness, asks ResultSort whether the query is handled, starts the search and waits. It then
 * returns either the raw text or JSON ordered by ResultSort, with each outcome packed into a
 * SearchResult code.
 */
package com.vivo.ai.gptlinksdk.cyrotia.search

import android.content.Context
import android.text.TextUtils
import app.compat.TwsCompatUtils
import com.vivo.copilot.searchAlgorithm.impl.ResultSort
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import opensearch.OpenSearchManager
import org.json.JSONObject

class GlobalSearchImpl(private val appContext: Context) : SearchResultHolder {

    companion object {
        private const val TAG = "GlobalSearchImpl"
        /**
         * Upper bound in milliseconds on how long requestLocalSearch waits for the SDK to become
         * ready.
         */
        private const val SEARCH_TIMEOUT = 3000L
        /**
         * Lives in the companion object, so one count is shared across all instances, and every
         * init() call adds one.
         */
        var initCount: Int = 0
    }

    /**
     * Once this is true, later searches skip the initialization wait entirely.
     */
    var sdkReady: Boolean = false
    private var searchLatch: CountDownLatch? = null
    var initLatch: CountDownLatch? = null

    private var resultSort: ResultSort? = null

    fun init() {
        resultSort = ResultSort()
        TwsCompatUtils.logWelbeZoDebug(TAG, "init..")
        // 全搜初始化
        OpenSearchManager.getInstance()
            .init(appContext, appContext.packageName, clientListener)
        // 客户端搜索结果回调
        OpenSearchManager.getInstance()
            .setSearchResultListener(resultListener)

        ++initCount
    }

    private val clientListener: OpenSearchManager.OnClientListener = object : OpenSearchManager.OnClientListener {
        override fun onRequestStarted() {
            TwsCompatUtils.logWelbeZoDebug(TAG, "onRequestStarted:")
        }

        override fun onRequestFinished() {
            TwsCompatUtils.logWelbeZoDebug(TAG, "onRequestFinished:")
        }

        // success is copied into sdkReady, but the latch is released whether or not initialization
        // succeeded.
        override fun onRequestAccomplished(sdkListenerType: Int, success: Boolean, message: String) {
            TwsCompatUtils.logWelbeZoDebug(
                TAG,
                "onRequestAccomplished: sdkListenerType="
                        + sdkListenerType
                        + " success=" + success + "\nmessage=" + message
            )
            sdkReady = success
            if (null != initLatch) {
                initLatch!!.countDown()
            }
        }
    }

    /**
     * Overwritten by each search callback; rawResult is cleared before each search. With
     * queryTimeout <= 0 the search is not awaited, so these hold whatever a callback has stored since.
     */
    private var rawResult: String? = ""
    @JvmField
    var keyword: String? = ""

    /**
     * Exposes rawResult through SearchResultHolder, so writes from outside go to the same field
     * that the search callback fills.
     */
    override var result: String?
        get() = rawResult
        set(value) {
            rawResult = value
        }

    override val latch: CountDownLatch?
        get() = searchLatch
    /**
     * The lambda parameters shadow the fields, so the this. qualifiers are required for the values
     * to be stored at all.
     */
    private val resultListener = OpenSearchManager.OnSearchResultListener { rawResult, keyword ->
        TwsCompatUtils.logWelbeZoDebug(TAG, "resultListener: $rawResult, keyword -> $keyword")
        this.rawResult = rawResult
        this.keyword = keyword
        if (null != searchLatch) searchLatch!!.countDown()
    }

    // 监听器就绪后再初始化
    init {
        init()
    }

    suspend fun requestLocalSearch(query: String, queryTimeout: Long, sortRequired: Boolean): SearchResult {
        val searchResult = SearchResult()
        // Code 1 is the default, so the successful sorted and unsorted paths return without
        // setting code again.
        searchResult.code = 1
        searchResult.data = ""
        searchResult.msg = ""
        searchResult.resultScore = ""
        searchResult.reason = ""
        var canInit = false

        // Check VivoSearch SDK state.
        /// （1）检查全搜裁剪
        val isSupported = OpenSearchManager.isOpenSearchSupported()
        /// （2）检查 SDK 初始化状态
        val hasSdkInit: Boolean
        if (isSupported) {
            if (!sdkReady) {
                initLatch = CountDownLatch(1)
                TwsCompatUtils.logWelbeZoDebug(TAG, "waiting for VivoSearchSDK to initialized.")
                // Blocks the calling thread for up to 3000 ms. The result is true whenever
                // onRequestAccomplished counts down in time, even if it reported failure.
                hasSdkInit = initLatch!!.await(SEARCH_TIMEOUT, TimeUnit.MILLISECONDS)
            } else {
                hasSdkInit = true
            }

            canInit = if (hasSdkInit) {      // SDK初始化是否超时, 超时为不可用.
                var isSupportIssue: Boolean? = false
                // If the check throws, isSupportIssue keeps false and the query is reported as
                // agent_no_support.
                try {
                    isSupportIssue = resultSort?.isSupportedCheck(query);
                } catch (e: Exception) {
                    TwsCompatUtils.logWelbeZoDebug(TAG, "e: $e")
                    e.printStackTrace()
                }

                if (!isSupportIssue!!) {
                    searchResult.code = 3
                    searchResult.reason = "agent_no_support"
                    searchResult.msg = "暂不支持该功能"
                    return searchResult
                }
                // Clears the previous result and arms a fresh latch before executeSearch, so the
                // empty check further down cannot read an earlier search's text.
                rawResult = ""
                searchLatch = CountDownLatch(1)
                true
            } else {
                false
            }
        }
        /// 无法使用全搜，返回失败
        if (!canInit) {
            searchResult.code = 3
            searchResult.reason = "app_no_support"
            searchResult.msg = "初始化搜索超时, 请检查全搜App的版本."
            return searchResult
        }

        // start search.
        TwsCompatUtils.logWelbeZoDebug(TAG, "传给全搜参数：$query" + ", queryTimeout=" + queryTimeout + ", sortRequired=" + sortRequired)
        OpenSearchManager.getInstance().executeSearch(appContext.packageName, query)
        TwsCompatUtils.logWelbeZoDebug(TAG, "================")

        // check search state.
        /// check result
        var searchTimeout = false
        // For example, queryTimeout 2000 waits at most 2000 ms for resultListener. If await
        // returns false, the search ends with code 3 execute_time_out.
        if (queryTimeout > 0 && !searchLatch!!.await(queryTimeout, TimeUnit.MILLISECONDS)) {
            searchTimeout = true
        }

        /// 是否超时，超时为不可用
        if (searchTimeout) {
            searchResult.code = 3
            searchResult.msg = "搜索查询超时,请稍后再试!"
            searchResult.reason = "execute_time_out"
            return searchResult
        }

        // A null or empty raw result gives code 2, which callers treat as success with no data.
        if (TextUtils.isEmpty(rawResult)) {
            searchResult.msg = "没有搜索到相关数据"
            searchResult.code = 2
            return searchResult
        }

        // 是否需要排序
        if (sortRequired) {
            // keyword is the one last delivered by resultListener, not the caller's query.
            val quResult = sortResults(rawResult!!, keyword!!, query)
            TwsCompatUtils.logWelbeZoDebug(TAG, "排序结果：$quResult")
            val obj = JSONObject(quResult)
            val bestCheck = obj.optBoolean("bestCheck", false)
            val code = obj.optInt("code", 0)
            val msg = obj.optString("message", "")
            val result = obj.optString("result", "")
            val sort = obj.optJSONObject("sort")
            if (null != sort) {
                val schedule = sort.optDouble("schedule", 0.0)
                val contacts = sort.optDouble("contacts", 0.0)
                val note = sort.optDouble("note", 0.0)
                val file = sort.optDouble("file", 0.0)
                val sms = sort.optDouble("sms", 0.0)
            }
            // bestCheck from the sorted JSON becomes the score string: true gives good and false
            // gives bad.
            val scoreCode = if (bestCheck) "good" else "bad"
            searchResult.resultScore = scoreCode
            searchResult.data = quResult
            searchResult.msg = msg
            // data and msg already hold the sorted JSON here, so a code 2 return still carries it.
            if (TextUtils.isEmpty(result)) {
                searchResult.code = 2
                return searchResult
            }
        } else {
            searchResult.data = rawResult!!
            searchResult.msg = "Raw result data from VivoSearch SDK, without sorting."
            TwsCompatUtils.logWelbeZoDebug(TAG, "Skip sorting. ")
        }
        /// finish
        TwsCompatUtils.logWelbeZoDebug(TAG, "requestLocalSearch, sortRequired=" + sortRequired + ", result=" + searchResult.data)
        return searchResult
    }

    /**
     * 结果排序轻量模型请求
     */
    internal fun sortResults(rawResult: String, keyword: String, query: String): String {
        TwsCompatUtils.logWelbeZoDebug(TAG, "requestSortSDK，入参：$rawResult"
                + ",keyword:" + keyword + "，quResult：" + query)
        // resultSort is assigned at the start of init(), which the constructor always runs, so it
        // is set whenever this is reached.
        val quResult = resultSort!!.resultSort(keyword, query, ArrayList(), rawResult, null, 50)
        return quResult
    }
}
