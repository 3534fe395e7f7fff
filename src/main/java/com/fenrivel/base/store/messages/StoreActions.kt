/*
 * Enumerates store actions, each paired with a camel-case string value.
 */
package com.fenrivel.base.store.messages

enum class StoreActions(val value: String) {
    GET("get"),
    BUY("buy"),
    FINISH_TRANSACTIONS("finishTransactions"),
    GET_ACTIVE_SUBSCRIPTIONS("getActiveSubscriptions")
}
