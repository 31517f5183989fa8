/*
 * Watches config files in the background. Every five seconds it hashes each registered file, and
 * when the MD5 differs from the one stored on its Config, it reloads that file into the Config and
 * stores the new hash. One shared instance is created lazily. Config.init submits it to the thread
 * pool once, and each config adds its file through addRefreshConfig. Because configMap is
 * concurrent, a config can register before or after the loop starts.
 */
package com.calnelor.apollo.config.refresh;

import com.calnelor.apollo.config.Config;
import com.calnelor.apollo.pool.thread.ApolloThread;
import com.calnelor.apollo.utils.MD5Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigRefreshThread extends ApolloThread{

    private Logger logger = LoggerFactory.getLogger(ConfigRefreshThread.class);

    private static volatile ConfigRefreshThread configRefreshThread = null;

    private Map<String,Config> configMap = new ConcurrentHashMap<String,Config>();

    /**
     * Records, per file, whether a missing-file warning was already logged; addRefreshConfig
     * resets the flag to false.
     */
    static Map<String,Boolean> isNotFoundMap = new ConcurrentHashMap<String,Boolean>();

    public static ConfigRefreshThread getConfigRefreshThread(){
        if(null == configRefreshThread){
            synchronized (ConfigRefreshThread.class){
                if(null == configRefreshThread){
                    configRefreshThread = new ConfigRefreshThread();
                }
            }
        }
        return configRefreshThread;
    }

    private ConfigRefreshThread(){}

    public void addRefreshConfig(String configFile,Config config){
        configMap.put(configFile,config);
        isNotFoundMap.put(configFile,false);
    }

    @Override
    public Object call() {

        Thread.currentThread().setName(getThreadName());
        while (!isDead()) {
            try {
                // The sleep comes before the first check, so a new registration is seen within
                // about five seconds.
                Thread.sleep(5 * 1000);
                // reload any config file whose MD5 has changed since the last check
                for(Map.Entry<String,Config> entry:configMap.entrySet()){
                    try{
                        // lastModifiedData starts as "-1", which no MD5 equals, so the first pass
                        // always reloads a newly registered file.
                        if(!entry.getValue().getLastModifiedData().equals(MD5Util.getMD5ByFileInputStream(new FileInputStream(entry.getKey())))){
                            entry.getValue().reloadFile(entry.getKey());
                            entry.getValue().setLastModifiedData(MD5Util.getMD5ByFileInputStream(new FileInputStream(entry.getKey())));
                        }
                    }catch (FileNotFoundException e){
                        // Only the first miss after registration is logged; later misses stay
                        // silent.
                        if(!isNotFoundMap.get(entry.getKey())){
                            isNotFoundMap.put(entry.getKey(),true);
                            logger.warn(e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                // Any other failure, including an interrupted sleep, is logged and the loop keeps
                // running until isDead() is true.
                logger.error(e.getMessage());
            }
        }
        return null;
    }
}
