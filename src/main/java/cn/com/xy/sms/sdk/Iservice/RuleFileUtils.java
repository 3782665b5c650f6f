/*
 * Converts plain-text rule files into Kryo-serialized strings and reads them back, sharing one
 * Kryo instance; every use of it is synchronized on that instance. writeToObj reads a text file
 * into a string and stores it with writeObject. readKryo reads such a file with readObject for
 * String, so the two must stay paired. The main method and testActionService drive an
 * action-service call with sample values and print the resulting action.
 */
package cn.com.xy.sms.sdk.Iservice;

import cn.com.xy.sms.sdk.dex.DexUtil;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class RuleFileUtils {


    public static final Logger LOG =  Logger.getLogger("RuleFileUtils");
    
    public static void main(String[] args) {
        try {
            new RuleFileUtils().testActionService();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    
    String strJson = null;
    Map<String, Object> smsResult = new HashMap<String, Object>();
    

    /**
     * Puts a one-object JSON array and a type value into the instance fields and runs the action
     * service with them. It then prints the ADACTION entry and checks that it parses as a JSON
     * array, printing the stack trace if it does not.
     */
    public void testActionService() throws ParseException {

        strJson = ("[{" + "\"date_reserved\":\"2121211\"" + "}]");

        smsResult.put("type","123");
        ParseBubbleUtil.executeActionService("",strJson, smsResult,"",exMap);
        
        String adAction = (String) smsResult.get("ADACTION");
        
        System.out.println(adAction);
        
        try {
            new JSONArray(adAction);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    
    @SuppressWarnings("unused")
    private static void readBubbleObj(){
        FileInputStream is = null;
        Input input = null;
        // Reads with readClassAndObject, which expects class information in the stream, unlike the
        // files that writeToObj produces with writeObject.
        synchronized (kryo) {
            try {
                is = new FileInputStream("D:\\devuser\\映射系统\\B01.obj");
                input = new Input(is, 2048);
                HashMap bubbleMap = (HashMap) kryo.readClassAndObject(input);
            } catch (IOException e) {
            } finally {
                close(is,input);
            }
        }
    }
    
    public static void writeToObj(String path,String targetPath) {
        FileOutputStream os = null;
        Output op = null;
        // Every line of the source, the last one included, is followed by a newline in the stored
        // string.
        String content = getRuleContent(path);
        LOG.info("写入:\n"+content);
        synchronized (kryo) {
            try {
                os = new FileOutputStream(targetPath);
                op = new Output(os);
                kryo.writeObject(op, content);
                op.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(os,op);
            }
        }
    }

    private static String getRuleContent(String path) {
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            FileReader fr = new FileReader(path);
            br = new BufferedReader(fr);
            String buffer;
            while ((buffer = br.readLine()) != null) {
                sb.append(buffer).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On a read error the text gathered so far is returned, which is an empty string when the
        // file can't be opened.
        return sb.toString();
    }
    
    public static String readKryo(String path) {
        FileInputStream is = null;
        Input input = null;
        String content = null;
        synchronized (kryo) {
            try {
                is = new FileInputStream(path);
                input = new Input(is, 2048);
                content = kryo.readObject(input, String.class);
                // A null string read from the file triggers DexUtil.checkUpdate for this path, and
                // the null is still returned to the caller.
                if(null==content){
                    /*
                     * 内容为空时检查配置文件更新
                     */
                    DexUtil.checkUpdate(path, "map");
                }
            } catch (IOException e) {
                content = null;
            }finally {
                close(is, input);
            }
        }
        return content;
    }

    
    static Kryo kryo = null;
    static{
        kryo = new Kryo();
        // Reference tracking is off for both writing and reading, and a file must be read with the
        // same setting it was written with.
        kryo.setReferences(false);
    }

    public static Map<String, String> exMap = new HashMap<String, String>();

    /**
     * Closes each non-null argument in order and ignores close failures, so one failing resource
     * does not stop the others from closing.
     */
    public static void close(Closeable... closeableArray) {
        for (Closeable closeable : closeableArray) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

}
