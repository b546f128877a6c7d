/*
 * Wraps a BizResponse built by static factories, so callers get either success data or an error
 * code and message. Success factories use code 0 with an empty message and carry the data. Error
 * factories carry no data, and only errorWithText also sets display text.
 */
package app.biz.result;

import com.vivo.ai.gptlinksdk.atom.base.Entity;
import com.vivo.ai.gptlinksdk.server.BizResponse;

import java.util.List;

/**
 * @class ApiResult
 * @brief 接口结果，包装服务接口响应。
 */
public final class ApiResult {
    /**
     * @brief 服务接口响应结果
     */
    public final BizResponse response;

    public ApiResult(BizResponse response) {
        this.response = response;
    }


    /**
     * 成功结果，携带实体数据
     *
     * @param showText 实体数据
     * @return 处理结果
     */
    public static ApiResult ofEntity(Entity showText) {
        // Code 0 with an empty message marks success; the show text is then set to null, so only
        // the entity is carried.
        BizResponse response = new BizResponse<>(0, "", showText);
        response.setShowText(null);
        return new ApiResult(response);
    }

    /**
     * 成功结果，携带列表数据
     *
     * @param showText 列表数据
     * @return 处理结果
     */
    public static ApiResult ofList(List showText) {
        BizResponse response = new BizResponse<>(0, "", showText);
        response.setShowText(null);
        return new ApiResult(response);
    }

    /**
     * 错误
     *
     * @param code    状态码
     * @param message 错误信息
     * @return 结果结构
     */
    public static ApiResult error(        int code,
                                          String message) {
        BizResponse response = new BizResponse(code, message, null);
        return new ApiResult(response);
    }

    public static ApiResult errorWithText(int code,
                                          String message, String showText) {
        // Works like error, but the display text is set after construction, so the response
        // carries text alongside the code.
        BizResponse response = new BizResponse(code, message, null);
        response.setShowText(showText);
        return new ApiResult(response);
    }
}
