package com.branovik.websocket.controller;

import com.branovik.base.annotation.ApiGroup;
import com.branovik.base.model.CommonResult;
import com.branovik.websocket.api.WebSocketServer;
import com.branovik.websocket.vo.SocketMessageVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/${openApi.prefix}/todoPush/socket/")
@Api(tags = "统一待办消息自动刷新推送")
@ApiGroup(group = {"group_todo_push"})
public class SocketMessageController {
    protected static final Logger log = LoggerFactory.getLogger(SocketMessageController.class);

    @Resource
    WebSocketServer socketServer;

    @PostMapping("/message")
    @ApiOperation(value = "推送socket消息", httpMethod = "POST", notes = "推送socket消息")
    public CommonResult<String> message(@ApiParam(name = "socketMessageVo", value = "消息对象") @RequestBody SocketMessageVo socketMessageVo) {
        log.info("收到推送消息=》{}",socketMessageVo.toString());
        // Passes the plain user name, which the server compares with the part of each connection
        // id before its last underscore.
        socketServer.sendToUserAll(socketMessageVo.getMessage(), socketMessageVo.getUserId());
        return CommonResult.ok();
    }

}
