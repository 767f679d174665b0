-- Schema and data of the Bible database, run once when the database is created.
-- Book names and chapter counts are facts; every verse, title and commentary text below is a
-- sample sentence written for this project. Books 1..39 are the old testament, 40..66 the new
-- (R.string.welijahDarknes holds 39). "numero" of a book keys its titles, commentary and notes.
CREATE TABLE books (_id INTEGER PRIMARY KEY, nombre TEXT, numero INTEGER, capitulos INTEGER);
CREATE TABLE verses (_id INTEGER PRIMARY KEY, libro INTEGER, capitulo INTEGER, numero INTEGER, texto TEXT, mark TEXT DEFAULT '0', bis TEXT DEFAULT '0', fav INTEGER DEFAULT 0, notas TEXT, date TEXT);
CREATE INDEX verses_chapter ON verses (libro, capitulo);
CREATE TABLE titles (libro INTEGER, capitulo INTEGER, numero INTEGER, texto TEXT);
CREATE TABLE commentary (libro INTEGER, capitulo INTEGER, numero INTEGER, texto TEXT);
INSERT INTO books (_id, nombre, numero, capitulos) VALUES
(1, 'Genesis', 10, 50), (2, 'Exodus', 20, 40), (3, 'Leviticus', 30, 27), (4, 'Numbers', 40, 36),
(5, 'Deuteronomy', 50, 34), (6, 'Joshua', 60, 24), (7, 'Judges', 70, 21), (8, 'Ruth', 80, 4),
(9, '1 Samuel', 90, 31), (10, '2 Samuel', 100, 24), (11, '1 Kings', 110, 22), (12, '2 Kings', 120, 25),
(13, '1 Chronicles', 130, 29), (14, '2 Chronicles', 140, 36), (15, 'Ezra', 150, 10), (16, 'Nehemiah', 160, 13),
(17, 'Esther', 170, 10), (18, 'Job', 180, 42), (19, 'Psalms', 190, 150), (20, 'Proverbs', 200, 31),
(21, 'Ecclesiastes', 210, 12), (22, 'Song of Solomon', 220, 8), (23, 'Isaiah', 230, 66), (24, 'Jeremiah', 240, 52),
(25, 'Lamentations', 250, 5), (26, 'Ezekiel', 260, 48), (27, 'Daniel', 270, 12), (28, 'Hosea', 280, 14),
(29, 'Joel', 290, 3), (30, 'Amos', 300, 9), (31, 'Obadiah', 310, 1), (32, 'Jonah', 320, 4),
(33, 'Micah', 330, 7), (34, 'Nahum', 340, 3), (35, 'Habakkuk', 350, 3), (36, 'Zephaniah', 360, 3),
(37, 'Haggai', 370, 2), (38, 'Zechariah', 380, 14), (39, 'Malachi', 390, 4),
(40, 'Matthew', 400, 28), (41, 'Mark', 410, 16), (42, 'Luke', 420, 24), (43, 'John', 430, 21),
(44, 'Acts', 440, 28), (45, 'Romans', 450, 16), (46, '1 Corinthians', 460, 16), (47, '2 Corinthians', 470, 13),
(48, 'Galatians', 480, 6), (49, 'Ephesians', 490, 6), (50, 'Philippians', 500, 4), (51, 'Colossians', 510, 4),
(52, '1 Thessalonians', 520, 5), (53, '2 Thessalonians', 530, 3), (54, '1 Timothy', 540, 6), (55, '2 Timothy', 550, 4),
(56, 'Titus', 560, 3), (57, 'Philemon', 570, 1), (58, 'Hebrews', 580, 13), (59, 'James', 590, 5),
(60, '1 Peter', 600, 5), (61, '2 Peter', 610, 3), (62, '1 John', 620, 5), (63, '2 John', 630, 1),
(64, '3 John', 640, 1), (65, 'Jude', 650, 1), (66, 'Revelation', 660, 22);
-- Six sample verses in every chapter of every book; verse 5 is shown in italics.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 150)
INSERT INTO verses (libro, capitulo, numero, texto, bis)
SELECT b._id, c.i, v.i, 'Sample verse ' || v.i || ' of ' || b.nombre || ' ' || c.i || '.', CASE WHEN v.i = 5 THEN '1' ELSE '0' END
FROM books b JOIN n c ON c.i <= b.capitulos JOIN n v ON v.i <= 6 ORDER BY b._id, c.i, v.i;
-- A title above verse 1 and a commentary with a link under verse 2 of every chapter.
INSERT INTO titles (libro, capitulo, numero, texto)
SELECT b.numero, v.capitulo, 1, 'Sample heading of ' || b.nombre || ' ' || v.capitulo
FROM books b JOIN verses v ON v.libro = b._id AND v.numero = 1;
INSERT INTO commentary (libro, capitulo, numero, texto)
SELECT b.numero, v.capitulo, 2, 'Sample comment on ' || b.nombre || ' ' || v.capitulo || ':2, see <a href="https://example.com/">the sample page</a>.'
FROM books b JOIN verses v ON v.libro = b._id AND v.numero = 2;
