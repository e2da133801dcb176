/*
 * Stand-in for the app's API server (which can't be had here): one command of the stand-in server.
 */
package com.mivafen.stub.server;

import com.google.gson.JsonObject;

/** Answers one command (`cmd`, a push path, or a community chat path) from the store and the request. */
public interface Command {

    JsonObject run(Call call) throws Exception;
}
