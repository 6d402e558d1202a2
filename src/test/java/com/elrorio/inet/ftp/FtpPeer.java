package com.elrorio.inet.ftp;

import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** Apache FtpServer on a free loopback port; the user joe/secret may write in the home folder. */
class FtpPeer implements AutoCloseable {

    final DefaultFtpServer server;
    final int port;

    FtpPeer(Path home) throws Exception {
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser joe = new BaseUser();
        joe.setName("joe");
        joe.setPassword("secret");
        joe.setHomeDirectory(home.toString());
        joe.setAuthorities(List.of(new WritePermission()));
        users.save(joe);
        factory.setUserManager(users);
        server = (DefaultFtpServer) factory.createServer();
        server.start();
        port = server.getListener("default").getPort();
    }

    Ftp client(boolean passive) throws FtpException {
        Ftp ftp = new Ftp("127.0.0.1", "joe", "secret");
        ftp.setPort(port);
        ftp.setTimeout(5000);
        ftp.setPassive(passive);
        ftp.connect();
        return ftp;
    }

    public void close() {
        server.stop();
    }
}
