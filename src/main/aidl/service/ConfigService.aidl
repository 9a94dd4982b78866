package service;

interface ConfigService {
}
