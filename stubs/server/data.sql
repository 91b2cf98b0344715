-- Sample data for the Backendless stand-in: the app's two tables; @port is the stand-in's port.
CREATE TABLE "Configs" (inReviewApp VARCHAR, type INT, align INT);
INSERT INTO "Configs" VALUES ('v1', 1, 1);
CREATE TABLE "PakIndia" (name VARCHAR, link VARCHAR, type INT, align INT);
INSERT INTO "PakIndia" VALUES
  ('Ten Sports', 'http://streams.invalid/ten-sports.m3u8', 1, 2),
  ('Old Channel', 'http://streams.invalid/old.m3u8', -1, 0),
  ('PTV Sports', 'http://streams.invalid/ptv-sports.m3u8', 1, 1),
  ('Star Sports', 'http://streams.invalid/star-sports.m3u8token-tokenn-http://127.0.0.1:' || @port || '/token,viewer,secret', 1, 3);
