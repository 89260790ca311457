-- Schema of Bonds.sqlite, the app's empty database: sqlite3 Bonds.sqlite < Bonds.sql
CREATE TABLE recentbonds (bondname TEXT, bondlink TEXT);
CREATE TABLE users (password TEXT, isActive INTEGER);
CREATE TABLE bondDetail (bondname TEXT, bondDate TEXT, bondlink TEXT PRIMARY KEY, bondhtml TEXT NOT NULL DEFAULT '');
CREATE TABLE Bonds (bondtype TEXT, bondname TEXT, isfound INTEGER DEFAULT 0, userpassword TEXT);
