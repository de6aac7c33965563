/* Stand-in for the relocated fastjson package the SDK names: a thin subclass of com.alibaba:fastjson. */
package com.xh.fastjson;

public abstract class JSON extends com.alibaba.fastjson.JSON {
}
