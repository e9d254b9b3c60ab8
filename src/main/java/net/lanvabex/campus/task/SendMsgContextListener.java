/*
 * Starts a timer when the web application starts, runs MsgTask at once and then every 5000 ms, and
 * cancels the timer when the application is destroyed.
 */
package net.lanvabex.campus.task;

import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SendMsgContextListener
    implements ServletContextListener {
  private Timer timer = null;

  public void contextDestroyed(ServletContextEvent serEvent) {
    // Assumes contextInitialized ran first, since timer is null until then.
    timer.cancel();
    serEvent.getServletContext().log("定时器销毁");
    System.err.println("定时器销毁");
  }

  public void contextInitialized(ServletContextEvent serEvent) {
    // A daemon timer thread does not keep the JVM alive.
    timer = new Timer(true);
    System.err.println("定时器已启动");
    serEvent.getServletContext().log("定时器已启动");
    //增加任务,每5秒调用一次
    timer.schedule(new MsgTask(serEvent.getServletContext()), 0, 5000);
    serEvent.getServletContext().log("已经添加任务调度表");
    System.err.println("已经添加任务调度表");

  }

}
