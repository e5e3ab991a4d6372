package com.quadarel.alphachestplus.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The one connection that every query uses: a MySQL or MariaDB server ("host" or "host:port"), or
 * a SQLite file in the plugin's data folder. The alphachestplus table is made when absent. A
 * failure is printed and leaves no connection.
 */
public class Mysql {
    
    public enum DatabaseType {
        MYSQL, SQLITE
    }
    
    private Connection connection;
    
    public Mysql(DatabaseType type, String user, String password, String database, String host, JavaPlugin plugin) {
        try {
            if(type == DatabaseType.MYSQL) {
                connection = DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, user, password);
            } else {
                connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "database.db"));
            }
            Statement statement = connection.createStatement();
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS alphachestplus (uuid VARCHAR(36) PRIMARY KEY, contents LONGTEXT)");
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public Mysql(DatabaseType type, JavaPlugin plugin) {
        this(type, null, null, null, null, plugin);
    }
    
    public Connection getConnection() {
        return connection;
    }
    
}
