/*
 * Builds one Config for pubsub.properties only when it is first asked for, and registers it with
 * the shared refresh thread so that later edits to the file are reloaded without a restart.
 */
package com.calnelor.apollo.config;

import com.calnelor.apollo.config.refresh.ConfigRefreshThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PubsubConfig extends Config {

    private static Logger logger = LoggerFactory.getLogger(PubsubConfig.class);

    private static String configFile = "pubsub.properties";

    private static volatile PubsubConfig config = null;

    private PubsubConfig(String configFile) {
        super(configFile);
    }

    public static PubsubConfig getConfig()
    {
        if(null == config){
            synchronized (PubsubConfig.class){
                if(null == config){
                    config = new PubsubConfig(configFile);
                    // Registration happens after construction, when the stored hash is still "-1",
                    // so the refresh thread reloads this file once on its next pass and records
                    // its real MD5.
                    ConfigRefreshThread.getConfigRefreshThread().addRefreshConfig(configFile,config);
                }
            }
        }
        return config;
    }
}
