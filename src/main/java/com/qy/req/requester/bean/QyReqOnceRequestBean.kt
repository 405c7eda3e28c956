/*
 * Mutable record of one request: API name, parameters, URLs, trace id, timing and response, with
 * defaults that describe a failure until the fields are set.
 */
package com.qy.req.requester.bean

data class QyReqOnceRequestBean(
    var api_name: String? = null,
    var request_param: String? = null,
    var request_url: String? = null,
    var server_url: String? = null,
    var error_code: Int? = -1009,
    var http_code: Int? = -1009,
    var error_msg: String? = "Data acquisition failed, please try again!",
    var response_origin: String? = null,
    var req_trace_id: String? = null,
    var request_start_time: Long? = -1,
    var response_consum_time: Long? = -1,
)
