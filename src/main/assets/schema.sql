CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, day TEXT, sort_starts_at TEXT);
CREATE TABLE videos (_id INTEGER PRIMARY KEY, title TEXT, url TEXT);
CREATE TABLE events_videos (_id INTEGER PRIMARY KEY, event_id INTEGER, video_id INTEGER);
CREATE TABLE events_surveys (_id INTEGER PRIMARY KEY, event_id INTEGER, survey_id INTEGER);
CREATE TABLE meetings_surveys (_id INTEGER PRIMARY KEY, meeting_id INTEGER, survey_id INTEGER);
CREATE TABLE tracks (_id INTEGER PRIMARY KEY, track_id INTEGER, name TEXT, position INTEGER, color TEXT);
CREATE TABLE events_tracks (_id INTEGER PRIMARY KEY, event_id INTEGER, track_id INTEGER);
CREATE TABLE terms (_id INTEGER PRIMARY KEY, name TEXT, vocabulary_id INTEGER, vocabulary_name TEXT, kind TEXT);
CREATE TABLE events_terms (_id INTEGER PRIMARY KEY, event_id INTEGER, term_id INTEGER);
CREATE TABLE videos_terms (_id INTEGER PRIMARY KEY, video_id INTEGER, term_id INTEGER);
CREATE TABLE pages (_id INTEGER PRIMARY KEY, feature_id INTEGER, body TEXT);
CREATE TABLE media_objects (_id INTEGER PRIMARY KEY);
CREATE TABLE social_objects (_id INTEGER PRIMARY KEY, kind TEXT);
CREATE TABLE likes (_id INTEGER PRIMARY KEY, entity_id INTEGER, kind TEXT, removed_at TEXT, dirty_at TEXT, UNIQUE (entity_id, kind));
CREATE TABLE message_groups_participants (_id INTEGER PRIMARY KEY, message_group_id INTEGER, participant_id INTEGER,
    participant_kind TEXT, position INTEGER, name TEXT, photo_url TEXT, is_current_user INTEGER);
