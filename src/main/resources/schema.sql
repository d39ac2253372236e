CREATE TABLE IF NOT EXISTS tool_dictionary_type (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    type_code VARCHAR(100),
    type_name VARCHAR(200),
    create_user VARCHAR(100),
    update_user VARCHAR(100),
    create_time DATETIME,
    update_time DATETIME,
    del_flag INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tool_dictionary (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    type_code VARCHAR(100),
    code VARCHAR(100),
    code_name VARCHAR(200),
    order_num INT,
    remark VARCHAR(500),
    project_id VARCHAR(64),
    code_status INT,
    db_name VARCHAR(64),
    create_user VARCHAR(100),
    update_user VARCHAR(100),
    create_time DATETIME,
    update_time DATETIME,
    del_flag INT
) DEFAULT CHARSET = utf8mb4;
