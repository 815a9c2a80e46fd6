-- Prebuilt database shipped as assets/<db_name> (calbevio.db) and copied on first start by
-- com.welrivo.utils.db.DatabaseHelper; tools/aapt.sh builds it with the sqlite3 CLI.
-- Columns follow the tables' getColumns/fillValues and where clauses. The reference tables
-- (cats, catRelationship, catDetail, brand, city, ostan) are refilled from the server on the
-- first sync; smalTables must hold the price and ad-type lists before it.
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE settings (id TEXT, value TEXT);

CREATE TABLE smalTables (id INTEGER PRIMARY KEY, tableName TEXT, fieldsValues TEXT);

CREATE TABLE cats (id INTEGER PRIMARY KEY, cat_id INTEGER, cat_name TEXT, cat_latin TEXT, cost INTEGER);

CREATE TABLE catRelationship (id INTEGER PRIMARY KEY, term_id INTEGER, comment TEXT, list_parent INTEGER,
    cat_approve INTEGER, cat_parent INTEGER, cat_id INTEGER, count INTEGER);

CREATE TABLE catDetail (id INTEGER PRIMARY KEY, sId INTEGER, brand_id TEXT, price_id INTEGER, type_id TEXT,
    karkard INTEGER, cat_id INTEGER, metraj INTEGER, room INTEGER, homa_city INTEGER, vadige INTEGER,
    ejare INTEGER, adari INTEGER, year INTEGER, link INTEGER);

CREATE TABLE brand (id INTEGER PRIMARY KEY, brand_id INTEGER, group_brand TEXT, brand_name TEXT);

CREATE TABLE city (id INTEGER PRIMARY KEY, city_name TEXT, city_id INTEGER, ostan_id INTEGER, city_latin TEXT);

CREATE TABLE ostan (id INTEGER PRIMARY KEY, city_name TEXT, city_id INTEGER, city_approve INTEGER,
    city_latin TEXT, city_title TEXT, city_description TEXT);

CREATE TABLE chatHistory (_id INTEGER PRIMARY KEY, body TEXT, time TEXT, status TEXT, toUser TEXT,
    isSender TEXT, msgDate TEXT, fromUser TEXT, token TEXT, mobile TEXT);

CREATE TABLE chatsList (_id INTEGER PRIMARY KEY, toUser TEXT, lastPM TEXT, lastPM_date_time TEXT,
    fromUser TEXT, mobile TEXT, myAds INTEGER, adsName TEXT, token TEXT);

CREATE TABLE myAds (_id INTEGER PRIMARY KEY, adsToken TEXT, data TEXT);

CREATE TABLE blockedUsers (_id INTEGER PRIMARY KEY, username TEXT);

-- Every screen starts on "all provinces" (id 0, as the first row of the province picker).
INSERT INTO settings (id, value) VALUES ('ostan', '0'), ('ostan_name', 'همه استان‌ها');

-- Price types (price_user 1: the poster types the price) and ad types, read before any sync.
INSERT INTO smalTables (tableName, fieldsValues) VALUES ('fetchPrice_ads.php',
    '[{"price_id":"1","price_name":"توافقی","price_user":"0"},{"price_id":"2","price_name":"رایگان","price_user":"0"},{"price_id":"3","price_name":"جهت معاوضه","price_user":"0"},{"price_id":"4","price_name":"مقطوع","price_user":"1"}]');
INSERT INTO smalTables (tableName, fieldsValues) VALUES ('fetch_type_ads.php',
    '[{"type_id":"1","type_name":"فروشی"},{"type_id":"2","type_name":"درخواستی"},{"type_id":"3","type_name":"اجاره‌ای"}]');

-- The top-level categories, so the categories grid shows before the first sync replaces them.
INSERT INTO cats (cat_id, cat_name, cat_latin, cost) VALUES
    (1, 'املاک', 'real-estate', 0),
    (2, 'وسایل نقلیه', 'vehicles', 0),
    (3, 'لوازم الکترونیکی', 'electronic-devices', 0),
    (4, 'مربوط به خانه', 'home-kitchen', 0),
    (5, 'خدمات', 'services', 0),
    (6, 'وسایل شخصی', 'personal-goods', 0),
    (7, 'سرگرمی و فراغت', 'entertainment', 0),
    (8, 'اجتماعی', 'social', 0),
    (9, 'برای کسب و کار', 'for-business', 0),
    (10, 'استخدام و کاریابی', 'jobs', 0);
INSERT INTO catRelationship (term_id, cat_parent, cat_id) VALUES
    (1, 0, 1),
    (2, 0, 2),
    (3, 0, 3),
    (4, 0, 4),
    (5, 0, 5),
    (6, 0, 6),
    (7, 0, 7),
    (8, 0, 8),
    (9, 0, 9),
    (10, 0, 10);
