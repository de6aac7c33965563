/* Stand-in for the relocated fastjson package the SDK names: a thin subclass of com.alibaba:fastjson. */
package com.xh.fastjson;

public class JSONObject extends com.alibaba.fastjson.JSONObject {
}
