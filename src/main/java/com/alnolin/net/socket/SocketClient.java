/*
 * Sends data to a TCP server and reads line-based replies, using connect and read timeouts from
 * Config. The byte-array send writes one message and returns the first reply line, or an error
 * code on failure. The list send turns each hex string into bytes, sends it on one connection, and
 * keeps the messages whose reply is G5-0000. Both close streams and socket in finally and ignore
 * errors while closing.
 */
package com.alnolin.net.socket;

import android.util.Log;

import com.alnolin.g5.android.location.config.Config;
import com.alnolin.util.Converter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SocketClient
{
    /**
     * Socket连接发送 接收数据
     * @param host - IP地址
     * @param port - 端口
     * @param message - 发送信息
     * @return String
     */
    public static String send(String host ,int port , byte[] message)
    {
        OutputStream output = null;
        BufferedReader input = null;
        Socket client = null;
        String resultMessage = "";
        try
        {
            // InetSocketAddress resolves the name here; if it cannot, connect throws
            // UnknownHostException, reported as G5-E001.
            InetSocketAddress isa = new InetSocketAddress(host, port);
            client = new Socket();
            client.connect(isa, Config.SOCK_CONN_TIMEOUT); // 建立连接
            // The reply must arrive within 5 seconds too; a timeout is an IOException.
            client.setSoTimeout(Config.SOCK_READ_TIMEOUT);
         
            //客户端输出流
            output = client.getOutputStream();
            output.write(message);
            output.flush();
            
            //客户端输入流
            input = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // readLine blocks until a line end, end of stream or the read timeout; at end of
            // stream it returns null, which is returned as is.
            resultMessage = input.readLine();
        }
        catch (UnknownHostException e1)
        {
            Log.e("G5_Location", "未知主机" , e1.getCause());
            // Error codes are returned in place of a reply, so callers must tell them apart from
            // real server answers.
            resultMessage = "G5-E001";
        }
        catch (IOException e2)
        {
            Log.e("G5_Location", "通讯错误" , e2.getCause());
            // Connection refusal, connect timeout and write failures all end up here.
            resultMessage = "G5-E002";
        }
        catch(Exception e3)
        {
            Log.e("G5_Location", "未知错误" , e3.getCause());
            resultMessage = "G5-E000";
        }
        finally
        {
            if(null != output)
            {
                try
                {
                    output.close();
                }
                catch(Exception e){}
            }
            
            if(null != input)
            {
                try
                {
                    input.close();
                }
                catch(Exception e){}
            }
            
            if(null != client)
            {
                try
                {
                    client.close();
                }
                catch(IOException e){}
            }
        }
        
        return resultMessage;
    }
    
    /**
     * 逐条发送十六进制字符串数据，返回收到成功应答的数据
     */
    public static List<String> send(String host ,int port , List<String> messages)
    {
        OutputStream output = null;
        BufferedReader input = null;
        Socket client = null;
        
        List<String> resultList = new ArrayList<String>();

        try
        {
            InetSocketAddress isa = new InetSocketAddress(host, port);
            client = new Socket();
            client.connect(isa, Config.SOCK_CONN_TIMEOUT); // 建立连接
            client.setSoTimeout(Config.SOCK_READ_TIMEOUT);
            
            //客户端输出流
            output = client.getOutputStream();
            // All messages share one connection; each is written and its reply read before the
            // next is sent.
            for (String msg : messages)
            {
                output.write(Converter.hexStringToByte(msg));
                output.flush();
                
                //客户端输入流
                input = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String resultMessage = input.readLine();
                
                // Only an exact G5-0000 reply marks a message as delivered; any other reply,
                // including null, is logged and the message is left out.
                if("G5-0000".equals(resultMessage))
                {
                    resultList.add(msg);
                }
                else
                {
                    Log.e("G5_Location", "上传数据失败, ACK=" + resultMessage);
                }
                
                // The half-second pause follows every message, so n messages take at least n times
                // 500 ms.
                Thread.sleep(500);
            }
        }
        catch (UnknownHostException e1)
        {   
            // Any exception ends the loop; messages not yet sent are absent from the result, like
            // the rejected ones.
            Log.e("G5_Location", "未知主机" , e1.getCause());
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
            Log.e("G5_Location", "通讯错误" , e2.getCause());
        }
        catch(Exception e3)
        {
            Log.e("G5_Location", "未知错误" , e3.getCause());
        }
        finally
        {
            if(null != output)
            {
                try
                {
                    output.close();
                }
                catch(Exception e){}
            }
            
            if(null != input)
            {
                try
                {
                    input.close();
                }
                catch(Exception e){}
            }
            
            if(null != client)
            {
                try
                {
                    client.close();
                }
                catch(IOException e){}
            }
        }
        
        // The list keeps the input order of acknowledged messages and is empty, never null, if
        // nothing succeeded.
        return resultList;
    }
}
