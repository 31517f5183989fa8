package com.calnelor.apollo.config;

import com.calnelor.apollo.config.refresh.ConfigRefreshThread;
import com.calnelor.apollo.pool.thread.ApolloThreadInterface;
import com.calnelor.apollo.pool.thread.ApolloThreadPool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for properties-file configs; subclasses pass the file path and the file is loaded on
 * construction.
 */
public abstract class Config {

    private Logger logger = LoggerFactory.getLogger(Config.class);

    /**
     * Static, so only the first Config initialised submits the shared refresh thread.
     */
    private static boolean hasRefresh = false;

    private String configFile = "";
    /**
     * 本地配置文件路径
     */
    private String absolutelyConfigPath = null;
    /**
     * 配置文件内容
     */
    private Properties properties = null;

    /**
     * Compared with the file's MD5 by the refresh thread; on mismatch the file is reloaded and
     * this is updated.
     */
    private String lastModifiedData = "-1";

    public Config(){}

    public Config(String configFile){
        this.configFile = configFile;
        init();
    }

    /**
     * 文件初始化
     */
    protected void init(){

        properties = new Properties();
        //加载配置文件
        reloadFile(configFile);

        //启动文件刷新线程
        if(!hasRefresh){
            hasRefresh = true;
            ApolloThreadInterface apolloThreadInterface = ConfigRefreshThread.getConfigRefreshThread();
            apolloThreadInterface.setThreadName("配置文件刷新");
            ApolloThreadPool.getInstance().submit(apolloThreadInterface);
        }
    }

    public String getLastModifiedData() {
        return lastModifiedData;
    }

    public void setLastModifiedData(String lastModifiedData) {
        this.lastModifiedData = lastModifiedData;
    }

    /**
     * Loads into the existing Properties, so keys deleted from the file keep their old values. A
     * missing file sets properties to null; getters then give null or the default until the file
     * is loaded again into a new Properties.
     */
    public void reloadFile(String propertyFile){

        try (FileInputStream inputStream = new FileInputStream(propertyFile)) {
            if(properties == null)
                properties = new Properties();
            properties.load(inputStream);
        } catch (Exception e) {
            if(e instanceof FileNotFoundException) {
                logger.error("No Local Properties File Found");
                properties = null;
            }else{
                logger.error("config reload: {}" ,e.getMessage(),e);
            }
        }
    }

    /**
     * 获取配置项
     * @param property
     * @return
     */
    public String getProperty(String property){
        String val = null;

        if (this.properties != null) {
            val = this.properties.getProperty(property);
        }

        return val;
    }

    /**
     * 获取配置项
     * @param property
     * @param defaultValue
     * @return
     */
    public String getProperty(String property,String defaultValue){
        String val = null;

        // With no file loaded every key yields the default.
        if (this.properties != null)
        {
            val = this.properties.getProperty(property,defaultValue);
        }
        else
        {
            val = defaultValue;
        }

        return val;
    }

    /**
     * get int property
     * @param property
     * @return
     */
    public Integer getIntProperty(String property){
        String val = getProperty(property);
        Integer nVal = null;
        if(val != null)
        {
            try
            {
                // A non-numeric value such as "12a" is logged and gives null.
                nVal = Integer.parseInt(val);
            }
            catch(Exception e){
                logger.error("config get int:{}",e.getMessage(),e);
            }
        }
        return nVal;
    }


    /**
     * get int property
     * @param property
     * @param defaultValue
     * @return
     */
    public Integer getIntProperty(String property,Integer defaultValue){

        Integer val = getIntProperty(property);

        if(val == null)
            val = defaultValue;
        return val;
    }

    /**
     * get long property
     * @param property
     * @return
     */
    public Long getLongProperty(String property){
        String val = getProperty(property);
        Long nVal = null;

        try
        {
            // A missing key also reaches parseLong, so it is logged before null is returned.
            nVal = Long.parseLong(val);
        }
        catch(Exception e){
            logger.error("config get long:{}",e.getMessage(),e);
        }
        return nVal;
    }


    /**
     * get long property
     * @param property
     * @param defaultValue
     * @return
     */
    public Long getLongProperty(String property,Long defaultValue){

        Long val = getLongProperty(property);

        if(val == null)
            val = defaultValue;
        return val;
    }


    /**
     * get boolean property
     * @param property
     * @param defaultValue
     * @return
     */
    public boolean getBooleanProperty(String property,boolean defaultValue){

        boolean retval = false;
        String val = getProperty(property);

        // Only an empty or missing value takes the default; whitespace-only text falls through and
        // yields false.
        if (val == null || val.equals("")) {
            retval = defaultValue;
        }
        else {
            // Only "true" in any case or "1" is true; "yes" or "0" give false.
            if (val.trim().equalsIgnoreCase("true") || val.trim().equals("1")) {
                retval = true;
            }
        }
        return retval;
    }


    /**
     * get double property
     * @param property
     * @return
     */
    public Double getDoubleProperty(String property)
    {
        String val = getProperty(property);
        Double nVal = null;

        try
        {
            // A missing key makes parseDouble throw, so it is logged before null is returned.
            nVal = Double.parseDouble(val);
        }
        catch(Exception e){
            logger.error("config get double:{}",e.getMessage(),e);
        }
        return nVal;
    }


    /**
     * get double property
     * @param property
     * @param defaultValue
     * @return
     */
    public Double getDoubleProperty(String property,Double defaultValue){

        Double val = getDoubleProperty(property);

        if(val == null)
            val = defaultValue;
        return val;
    }

    /**
     * set properties
     *
     * @param propertyKey
     * @param value
     */
    public void setProperties(String propertyKey,String value){
        // Memory only, and needs a loaded file. A reload keeps this value unless the file sets the
        // same key.
        this.properties.setProperty(propertyKey,value);
    }

    /**
     * 保存properties 文件
     * @param outputStream
     * @throws IOException
     */
    public void store(OutputStream outputStream,String comment) throws IOException{
        this.properties.store(outputStream,comment);
    }

    /**
     * Returns the live object, or null when no file was loaded.
     */
    public Properties getProperties() {
        return properties;
    }
}
